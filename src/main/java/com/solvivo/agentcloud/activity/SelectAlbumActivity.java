package com.solvivo.agentcloud.activity;

/**
 * 从相册选择图片：the album picker of {@link AddPicFromAlbumActivity} ("maxNum", "selected",
 * "otherNum" and "area" extras; with area "nanchang" it answers the uploaded picture as "erweima"),
 * under the name that the house entry and authorization screens start.
 */
public class SelectAlbumActivity extends AddPicFromAlbumActivity {
}
