/*
 * Serializable video entity whose values can arrive under alternative field names. Each getter
 * returns the first field that StringUtils.isNullOrEmpty does not reject, checked in a fixed
 * order, and returns null when every candidate is rejected.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

import solrinor.app.xfb.fenbao.StringUtils;

/**
 * 视频实体
 */
public class DetailVideoEntity implements Serializable {
	public String videoid;
	public String vid;
	public String title;
	public String ImageSrc;
	public String pic_url;
	public String SourceFile;
	public String video_url;
	public String videourl;
	public String PlayNum;
	public String play_num;
	public String TimeLen;
	public String time_len;
	public String registdate;
	public String newcode; // 楼盘dm编号

	private static final long serialVersionUID = 1L;

	/**
	 * vid is preferred over videoid; for example, vid "" and videoid "12" returns "12".
	 */
	public String getVid() {
		if (!StringUtils.isNullOrEmpty(vid)) {
			return vid;
		} else if (!StringUtils.isNullOrEmpty(videoid)) {
			return videoid;
		}

		return null;
	}

	public String getPicUrl() {
		if (!StringUtils.isNullOrEmpty(pic_url)) {
			return pic_url;
		} else if (!StringUtils.isNullOrEmpty(ImageSrc)) {
			return ImageSrc;
		}

		return null;
	}

	/**
	 * The fields are checked in the order SourceFile, video_url, videourl, so SourceFile wins
	 * whenever it is set.
	 */
	public String getVideoUrl() {
		if (!StringUtils.isNullOrEmpty(SourceFile)) {
			return SourceFile;
		} else if (!StringUtils.isNullOrEmpty(video_url)) {
			return video_url;
		} else if (!StringUtils.isNullOrEmpty(videourl)) {
			return videourl;
		}

		return null;
	}

	/**
	 * time_len is preferred over TimeLen, in the same way that getPlayNum prefers play_num over
	 * PlayNum.
	 */
	public String getTimeLength() {
		if (!StringUtils.isNullOrEmpty(time_len)) {
			return time_len;
		} else if (!StringUtils.isNullOrEmpty(TimeLen)) {
			return TimeLen;
		}

		return null;
	}

	public String getPlayNum() {
		if (!StringUtils.isNullOrEmpty(play_num)) {
			return play_num;
		} else if (!StringUtils.isNullOrEmpty(PlayNum)) {
			return PlayNum;
		}

		return null;
	}
}
