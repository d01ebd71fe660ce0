package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.HouseTemplate;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CSHouseInputNewActivity extends BaseActivity{
		private LinearLayout ll_projaddress;
		private TextView tv_house_name;
		private TextView tv_house_address;
		private EditText et_house_name;
		private EditText et_house_address;
		private EditText et_house_price;
		private EditText et_house_area;
		private EditText et_property_fee;
		private EditText et_house_time;
		private ImageView iv_no,iv_yes;
		private RemoteImageView iv_cs_shipin_suolue;
		private TextView tv_house_district;
		private RelativeLayout rl_district;
		private String projname,address,newcode, comarea,district;
		private String moldboard;
		private String property_fee;	
		private EsfbgRemindEntity esfEntity;
		//是否自定义房源
		private boolean isuserdefined;
		private boolean istemplate;
		private TextView peitao_sheshi_tv;
		// 选择
		private ArrayList<String> facilitieslist;
		// 设施
		private TextView tv_house_facilities;
		private TextView tv_shop_name;
		// 标签
		private TextView tv_house_lable;
		// 研究
		private TextView tv_house_level;
		// 标题
		private String house_title;
		private TextView house_entering_title_tv;
		//房源描述
		private TextView house_entering_describe_tv;
		//业主心态
		private TextView owner_mentality_text_tv;
		// 配套
		private TextView community_matching_text_tv;
		// 服务推荐
		private TextView introduce_service_text_tv;
		// 税费
		private TextView tax_analysis_text_tv;
		// 拍照
		private TextView addPic_tv;
		// 房屋 房间大小
		private int room, hall, toilet, kitchen;
		// 所在楼层数
		private int louceng_num;
		// 楼层总数
		private int louceng_total_num;
		// 所在楼座
		private TextView louceng_text_tv;
		//地下层
		private TextView earth_floor_tv;
		// 房屋面积
		private int size,type;
		//小区户型面积时长二维码
		private ArrayList<PictureEntity> shineiTuList,huxingTuList;
		private ArrayList<String> shineiNetUrls,huxingNetUrls;
		private StringBuilder snBuilder,hxBuilder,btBuilder;
		private String picNum;
		//委托书
		private ArrayList<PictureEntity> weiTuoShuList;
		private StringBuilder wtBuilder;
		private ArrayList<String> weiTuoNetUrls;
		private Bitmap shipinThumBmp;
		private String shipinUrl;
		private String shipinSuoLueTu; 
		public String shipinId; // 视频id
		private int a;
		private String titleStr,describeStr,owner_mentalStr,community_matchingStr,introduce_serviceStr,
		tax_analysisStr;
		
		private ImageView erweima_img;
		private String erweimaStr;
				
		private EditText innerCode_ed;
		private EditText houseCode_ed;// 摄像头

		private AlertDialog dialog;
		private RelativeLayout rl_cs_shipin;
		private LinearLayout ll_shipin_add;
		private TextView tv_house_type;
		private TextView tv_house_style;
		private TextView tv_house_direction; 
		private int videoTime;
		private int length;
		private String houseLabelStr;
		private TextView tv_house_shape;
		private TextView tv_house_fitment;
		private TextView tv_house_property;
		private String shipinPath;
		private TextView tv_house_target;
		
		private String videoFile;
		//清空消息
		private void setMessageemtpy2(){
			erweima_img.setImageResource(R.drawable.house_input_erweima);
			//----------基本信息
			// 标题
			house_title = null;
			property_fee = null;
			room = 1;
			hall = 0;
			toilet = 0;
			kitchen = 0;
			// 所在楼层数
			louceng_num = -3;
			// 楼层总数
			louceng_total_num = 1;
			// Type 2 shows the basement floor field and other types show the building field, so
			// only the visible one is blanked.
			if(type == 2){
				earth_floor_tv.setText("");
			}else {
				louceng_text_tv.setText("");
			}
			
			// 拍照
			addPic_tv.setText("已添加0张图片");
			// 房源编号
			innerCode_ed.setText("");
			//摄像头
			houseCode_ed.setText("");
			
			//类型
			tv_house_shape.setText("");
			
			//价格
			et_house_price.setText("");
			//面积
			et_house_area.setText("");
			//小区性质
			tv_house_property.setText("");
			//房型
			tv_house_type.setText("");
			//朝向
			tv_house_direction.setText("");
			// Type 4 has extra shop fields. The radio pair is reset with "no" selected and "yes"
			// unselected.
			if(type !=4){
			//装修
			tv_house_fitment.setText("");
			}else {
				tv_house_fitment.setText("");
				tv_shop_name.setText("");
				iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
				iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
				tv_house_target.setText("");
			}
			//设施
			tv_house_facilities.setText("");
			//标签
			tv_house_lable.setText("");
			// 研究
			tv_house_level.setText("");
			// 标题
			house_entering_title_tv.setText("");
			//房源描述
			house_entering_describe_tv.setText("");
			//业主心态
			owner_mentality_text_tv.setText("");
			// 配套
			community_matching_text_tv.setText("");
			// 服务推荐
			introduce_service_text_tv.setText("");
			// 税费
			tax_analysis_text_tv.setText("");
			//基础信息
			//物业费
			et_property_fee.setText("");
			//年代
			et_house_time.setText("");
			// Only types 1 and 2 have a style field, and type 2 also has the facilities text in
			// peitao_sheshi_tv.
			if(type==1){
				tv_house_style.setText("");
			}else if (type==2) {
				peitao_sheshi_tv.setText("");
				tv_house_style.setText("");
				tv_house_style.setHint("");
			}
			
			a = 0;
			shipinPath = "";
			shipinUrl = "";
			videoFile = "";
			shipinSuoLueTu = "";
			videoFile = "";
			shipinId = "";
 
			// The video thumbnail is hidden and the add button shown again, matching the cleared
			// video fields above.
			rl_cs_shipin.setVisibility(View.GONE);
			ll_shipin_add.setVisibility(View.VISIBLE);
			
			// The picture lists are cleared in place, so any other holder of these list objects
			// sees them empty. The builders are replaced with new ones.
			weiTuoShuList.clear();
			shineiTuList.clear();
			huxingTuList.clear();
			weiTuoNetUrls.clear();
			shineiNetUrls.clear();
			huxingNetUrls.clear();
			
			wtBuilder = new StringBuilder();
			snBuilder = new StringBuilder();
			hxBuilder = new StringBuilder();
			btBuilder = new StringBuilder();
			// picNum is a string because it is spliced straight into the "已添加…张图片" label.
			picNum = "0";	
			titleStr="";
			describeStr="";
			owner_mentalStr="";
			community_matchingStr="";
			introduce_serviceStr="";
			tax_analysisStr="";
		}		
		
		 /**
		 * 将Bitmap图片写到本地
		 * @param bitmap 图片
		 */
		public String writeBitmapToDisk(Bitmap bitmap) {
			// Encodes the bitmap as JPEG at quality 80 into the file from getTempPath() and
			// returns that file's absolute path. The path is returned even when the stream cannot
			// be opened, so callers get a path whether or not anything was written.
			File file = getTempPath();
			try {
				/****
				 * 压缩的主要函数调用函数，第一个参数为要保存的格式，常见的为JPEG和PNG，
				 * ****注意：这里PNG是无损的，因此适合保存小图片，如icon等
				 * ****而JPEG为有损压缩，可用于保存大的背景等图片，
				 */

				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return file.getAbsolutePath();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Focus is cleared before any result is applied, so fields that request focus below
			// take it afresh.
			clearfocus();
			switch (requestCode) {
			// 区域
			case 2:
				if (resultCode == RESULT_OK && data != null) {
					district = data.getStringExtra("district");
					comarea = data.getStringExtra("comarea");
					tv_house_district.setText(district+"-"+comarea);
				}
				break;
			case 200:
				if (data != null) {
					isuserdefined = data.getBooleanExtra("isuserdefined", false);
					istemplate = data.getBooleanExtra("istemplate", false);
					if (isuserdefined) {
						projname = data.getStringExtra("projname");
						tv_house_name.setText(projname);
						ll_projaddress.setVisibility(View.VISIBLE);
						tv_house_address.setVisibility(View.GONE);
						et_house_address.setVisibility(View.VISIBLE);
						et_house_address.requestFocus();
						rl_district.setVisibility(View.VISIBLE);
						tv_house_district.setText(null);
						rl_district.setEnabled(true);
						// Picking a user-defined project resets every other input, so nothing from
						// an earlier project or template carries over.
						setMessageemtpy2();
					} else {
						if(istemplate){
							HouseTemplate template = (HouseTemplate) data.getSerializableExtra("housetemplate");
							projname = template.projname;
							address = template.address;
							newcode = template.projcode;
							district = template.district;
							comarea = template.comarea;
							moldboard = template.templateid;
							describeStr = template.boardcontent;
							owner_mentalStr = template.ownermentality;
							community_matchingStr = template.communitymatching;
							introduce_serviceStr = template.serviceintroduction;
							tax_analysisStr = template.taxanalysis;
							et_house_name.setVisibility(View.GONE);
							et_house_address.setVisibility(View.GONE);
							tv_house_name.setVisibility(View.VISIBLE);
							ll_projaddress.setVisibility(View.VISIBLE);
							tv_house_address.setVisibility(View.VISIBLE);
							tv_house_name.setText(template.projname);
							tv_house_address.setText(template.address);
							rl_district.setVisibility(View.VISIBLE);
							tv_house_district.setText(district+"-"+comarea);
							ll_projaddress.setEnabled(false);
							rl_district.setEnabled(false);
							// The reset must run after the project fields and visibility are set,
							// and before the template texts are applied. Otherwise the texts would
							// be wiped right after being shown.
							setMessageemtpy2();
							house_entering_describe_tv.setText(template.boardcontent);
							owner_mentality_text_tv.setText(template.ownermentality);
							community_matching_text_tv.setText(template.communitymatching);
							introduce_service_text_tv.setText(template.serviceintroduction);
							tax_analysis_text_tv.setText(template.taxanalysis);
							// setMessageemtpy2() cleared these, restore the template texts
							describeStr = template.boardcontent;
							owner_mentalStr = template.ownermentality;
							community_matchingStr = template.communitymatching;
							introduce_serviceStr = template.serviceintroduction;
							tax_analysisStr = template.taxanalysis;
							et_house_price.requestFocus();
						}else{
							esfEntity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
							if (!StringUtils.isNullOrEmpty(esfEntity.projname)) {
								tv_house_name.setText(esfEntity.projname);
								et_house_price.requestFocus();
							} else {
								tv_house_name.setText("");
							}
							ll_projaddress.setVisibility(View.VISIBLE);
							tv_house_address.setVisibility(View.VISIBLE);
							et_house_address.setVisibility(View.GONE);
							tv_house_name.setVisibility(View.VISIBLE);
							et_house_name.setVisibility(View.GONE);
							tv_house_address.setText(esfEntity.address);
							projname = esfEntity.projname;
							address = esfEntity.address;
							newcode = esfEntity.newcode;
							district = esfEntity.district;
							comarea = esfEntity.comarea;
							rl_district.setVisibility(View.VISIBLE);
							tv_house_district.setText(district+"-"+comarea);
							rl_district.setEnabled(false);
							// Choosing an existing project also clears all other inputs. The
							// project, address and district fields assigned above are not touched
							// by the reset.
							setMessageemtpy2();
						}
					}
				}
				break;
			case 302:
				if (resultCode == RESULT_OK ) {
					shipinPath = (String) data.getStringExtra("videoFilePath");
					videoTime = data.getIntExtra("videoTime", 0);
						// The recorder result is checked only by resultCode. The thumbnail is
						// shown only if one could be built from the returned path.
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(
								shipinPath, Images.Thumbnails.MINI_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
						if (shipinThumBmp != null) {
							ll_shipin_add.setVisibility(View.GONE);
							rl_cs_shipin.setVisibility(View.VISIBLE);
							iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					}
				}
				break;
			case 303:
				if (data != null) {
					String videoPathSizeTime = data.getStringExtra("videoPathSizeTime");
					if(StringUtils.isNullOrEmpty(videoPathSizeTime))
						break;
					// The extra has the form "path;size;time": size in bytes, time in
					// milliseconds. The size and time parts must parse as int, or valueOf throws.
					shipinPath = videoPathSizeTime.split(";")[0];
					long videoPickSize = Integer.valueOf(videoPathSizeTime.split(";")[1]);
					long videoPickTime = Integer.valueOf(videoPathSizeTime.split(";")[2]);
					// Only paths containing ".mp4" are accepted. Any other file clears the chosen
					// path and asks the user to record instead.
					if (!shipinPath.contains(".mp4")) {
						shipinPath="";
						videoFile="";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					}else if(videoPickSize/1024/1024>300){
						shipinPath="";
						videoFile="";
						Utils.toast(mContext, "视频最大上传300M，请重新选择");
					}else{
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(
								shipinPath, Images.Thumbnails.MICRO_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
						// A null thumbnail is treated like an unsupported format: the path is
						// dropped and the add view stays visible.
						if (shipinThumBmp == null) {
							shipinPath="";
							videoFile="";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						}else{
							// Duration is rounded up to whole seconds: 5300 ms gives 6 and 5000 ms
							// gives 5.
							if(videoPickTime%1000>0){
								videoTime = (int) (videoPickTime/1000+1);
							}else {
								videoTime = (int) (videoPickTime/1000);
							}
							// Files above 100 MiB ask for confirmation first. The thumbnail view
							// replaces the add view only after "继续"; "取消" leaves the add view
							// showing.
							if(videoPickSize/1024/1024>100){
	    						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    		  				builder.setTitle("提醒")
	    		  				.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
	    		  				.setNegativeButton("继续",
	    		  						new DialogInterface.OnClickListener() {
	    		  							@Override
	    		  							public void onClick(DialogInterface dialog, int which) {
	    		  								dialog.dismiss();
	    		  								ll_shipin_add.setVisibility(View.GONE);
	    		  								rl_cs_shipin.setVisibility(View.VISIBLE);
	    		  								iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
	    		  							}
	    		  						})	  		  				
	    		  				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
	    		  							@Override
	    		  							public void onClick(DialogInterface dialog,int which) {
	    		  								dialog.dismiss();
	    		  								videoFile = "";
	    		  							}
	    		  					}).create().show(); 						
	    						}else{
	    							ll_shipin_add.setVisibility(View.GONE);
	    							rl_cs_shipin.setVisibility(View.VISIBLE);
	    							iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
	    						}
						}
					}				
				}
				break;
			//设施
				case 100:
					//设施
					if (data !=null) {
						facilitieslist = data.getStringArrayListExtra("facilities");
						if (facilitieslist.size() != 0) {
							// ArrayList.toString() gives "[a, b]". Dropping the first and last
							// character leaves "a, b", joined by comma and space.
							String set = facilitieslist.toString();
							set = set.substring(1);
							set = set.substring(0, set.length() - 1);
							// Type 2 shows facilities in the peitao field; every other type uses
							// tv_house_facilities.
							if(type==2){
								peitao_sheshi_tv.setText(set);
							}else{
								tv_house_facilities.setText(set);
							}
						}else {
							if(type==2){
								peitao_sheshi_tv.setText("");
							}else{
								tv_house_facilities.setText("");
							}
							
						}
					}
					break;
			case 400:
				//购房目的
				if (data !=null) {
					facilitieslist = data.getStringArrayListExtra("facilities");
					if (facilitieslist.size() != 0) {
						String set = facilitieslist.toString();
						set = set.substring(1);
						set = set.substring(0, set.length() - 1);
						tv_house_target.setText(set);
					}else {
						// An empty selection only clears the hint, so text from an earlier
						// selection stays in tv_house_target.
						tv_house_target.setHint("");
					}
				}
				break;
			case 500:
				//标签
				if (data !=null) {
					facilitieslist = data.getStringArrayListExtra("lables");
					if (facilitieslist.size() != 0) {
						StringBuilder sb = new StringBuilder();
						for (String tag : facilitieslist) {
							sb.append(tag).append(",");
						}
						// Tags are joined with "," and no space, and the trailing comma is
						// removed: ["a","b"] gives "a,b". The size check above keeps this from
						// running on an empty builder.
						String str=sb.substring(0, sb.length() - 1);						
						houseLabelStr = str;
						tv_house_lable.setText(str);
					}else {
						// As with the target, an empty label list leaves the earlier text and
						// houseLabelStr in place.
						tv_house_lable.setHint("");
					}
				}
				break;
				//短视频
			case 7:
				// This screen reports success with resultCode 1, not RESULT_OK.
				if(data!=null&&resultCode==1){
					shipinUrl = data.getStringExtra("shipinUrl");
					shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
					shipinId = data.getStringExtra("VedioId");
					videoTime = data.getIntExtra("videoTime", 0);
					int sspvediofilepath = data.getIntExtra("SSPVedioFilePathID", 0);
					// The local file path is taken only when the caller marks it with 111.
					// Otherwise shipinPath keeps its earlier value.
					if (sspvediofilepath==111) {
						shipinPath = data.getStringExtra("SSPVedioFilePath");
					}
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					// The thumbnail here is loaded from a URL, unlike the local bitmaps built in
					// cases 302 and 303.
					LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue,R.drawable.pic_loading_offline);
				}
				break;
				
			case 10011:
				// 户型和小区照片
					if (data != null) {
						shineiNetUrls = (ArrayList<String>) data
								.getSerializableExtra("snUploadDatas");
						huxingNetUrls = (ArrayList<String>) data
								.getSerializableExtra("hxUploadDatas");					
						shineiTuList = (ArrayList<PictureEntity>) data
								.getSerializableExtra("shineiTuList");
						huxingTuList = (ArrayList<PictureEntity>) data
								.getSerializableExtra("huxingTuList");
	
						 int picNo = 0;
						 snBuilder = new StringBuilder();
						 int index1 = 0;
						 btBuilder = new StringBuilder();
						// Entries whose getImageInfo() parts 1 and 2 are both present are written
						// first as "part0~内景图n~part1~part2,". Entries with both parts empty follow
						// as "url~内景图m,".
						if (shineiNetUrls != null && shineiNetUrls.size() > 0) {		
							for (int i = 0; i < shineiNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(shineiNetUrls.get(i));
								 if(!StringUtils.isNullOrEmpty(imageinfos[1])&&!StringUtils.isNullOrEmpty(imageinfos[2])){
									 snBuilder.append(imageinfos[0]).append("~内景图")
									.append(i + 1).append("~")
									.append(imageinfos[1]).append("~")
									.append(imageinfos[2]).append(",");
									 index1++;
									 }
							}
							//再插入没有标记的
							for (int i = 0; i < shineiNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(shineiNetUrls.get(i));
								 // Untagged entries are numbered i + 1 + index1. With three URLs
								 // and tags at positions 0 and 2, the tagged ones get 1 and 3, and
								 // the untagged one at position 1 gets 4. Entries with only one of
								 // the two parts set appear in neither loop.
								 if(StringUtils.isNullOrEmpty(imageinfos[1])&&StringUtils.isNullOrEmpty(imageinfos[2])){
									 snBuilder.append(shineiNetUrls.get(i))
									.append("~内景图")
									.append(i + 1 + index1)
									.append(",");
									 }
							}
							picNo = shineiNetUrls.size();
							// The first interior picture's part 0 becomes the btBuilder value, so
							// btBuilder stays empty when there are no interior pictures.
							btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
						}
						 int index = 0;
						 hxBuilder = new StringBuilder();
						// Exterior pictures use the same two-pass order and numbering as the
						// interior ones, counted with their own index.
						if (huxingNetUrls != null && huxingNetUrls.size() > 0) {
							int picNo1 = 0;									
							for (int i = 0; i < huxingNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(huxingNetUrls.get(i));
								 if(!StringUtils.isNullOrEmpty(imageinfos[1])&&!StringUtils.isNullOrEmpty(imageinfos[2])){
									 hxBuilder.append(imageinfos[0]).append("~外景图")
									.append(i + 1).append("~")
									.append(imageinfos[1]).append("~")
									.append(imageinfos[2]).append(",");
									 index++;
									 }
							}
							for (int i = 0; i < huxingNetUrls.size(); i++) {
								 String [] imageinfos = getImageInfo(huxingNetUrls.get(i));
								 if(StringUtils.isNullOrEmpty(imageinfos[1])&&StringUtils.isNullOrEmpty(imageinfos[2])){
									 hxBuilder.append(huxingNetUrls.get(i))
									.append("~外景图")
									.append(i + 1 + index)
									.append(",");
									 }
							}
							picNo1 = huxingNetUrls.size();	
							// picNum counts every returned URL of both lists, including ones
							// skipped by both loops.
							picNo = picNo+picNo1;						
						}
						
						
						picNum = picNo + ""; // 图片数量

					}
					// This runs even when data is null, so the label then shows the previous
					// count.
					addPic_tv.setText("已添加" + picNum + "张图片");
				break;
			case 10012:
				//房源标题
				if(data!=null){
					titleStr= data.getStringExtra("eidtContent");
				}
				// With no result data the stored title is shown again unchanged. The same applies
				// to the other text editors below.
				house_entering_title_tv.setText(titleStr);
				break;
			case 10013:
				//房源描述
				if(data!=null){
					describeStr= data.getStringExtra("eidtContent");
				}
				house_entering_describe_tv.setText(describeStr);
				break;
			case 10014:
				//二维码
				if(data!=null){
					erweimaStr= data.getStringExtra("erweima");
					LoaderImageExpandUtil.displayImage(erweimaStr,erweima_img,  R.drawable.house_input_erweima);
				}
				break;
			case 10015:
				if (data != null) {
					weiTuoNetUrls = (ArrayList<String>) data
							.getSerializableExtra("uploadList");
					weiTuoShuList = (ArrayList<PictureEntity>) data
					.getSerializableExtra("wtsList");
					// The builder is rebuilt on every result, so an empty upload list leaves
					// wtBuilder empty. Each URL is followed by a comma, including the last.
					wtBuilder = new StringBuilder();
					if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {					
						for (int i = 0; i < weiTuoNetUrls.size(); i++) {
							wtBuilder.append(weiTuoNetUrls.get(i)).append(",");
						}
					}
				}
				break;
			case 10020:
				//业主心态
				if(data!=null){
					owner_mentalStr= data.getStringExtra("eidtContent");
				}
				owner_mentality_text_tv.setText(owner_mentalStr);
				break;
			case 10021:
				//配套
				if(data!=null){
					community_matchingStr= data.getStringExtra("eidtContent");
				}
				community_matching_text_tv.setText(community_matchingStr);
				break;
			case 10022:
				//服务推荐
				if(data!=null){
					introduce_serviceStr= data.getStringExtra("eidtContent");
				}
				introduce_service_text_tv.setText(introduce_serviceStr);
				break;
			case 10023:
				//税费
				if(data!=null){
					tax_analysisStr= data.getStringExtra("eidtContent");
				}
				tax_analysis_text_tv.setText(tax_analysisStr);
				break;
			}
			}
}
