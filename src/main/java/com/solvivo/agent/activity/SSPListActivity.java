/*
 * Shows the signed-in user's photo list, page by page, and lets them add a photo by camera or
 * gallery, change its tag or note, delete it, or retry a failed upload. GetUserListTask appends
 * each server page to the shared list that SSPListAdapter renders, and a scroll listener asks for
 * the next page. A new photo comes back through onActivityResult: it is decoded with the retrying
 * getBitmap, recompressed, shrunk by zoomBitmap, and passed to SendPicActivity. The returned
 * Picture is put at the top of the list and uploaded in two steps: UploadImageTask sends the file,
 * then UploadInfoTask saves its details. Flags on each Picture (isupload, faile, pictureid) decide
 * which row buttons getView shows.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.UploadResult;
import com.solvivo.agent.manager.RemoteImageManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SSPListActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	private ListView lv_ssplist;
	private RelativeLayout rl_error;
	private RelativeLayout rl_nodata;
	/**
	 * Backing data for the adapter. It is filled by GetUserListTask pages, gets new uploads at
	 * index 0, and loses entries on delete. Every task and adapter method reads and writes it on
	 * the UI thread.
	 */
	private ArrayList<Picture> list = new ArrayList<Picture>();
	private SSPListAdapter adapter;
	private QueryResult<Picture> queryResult;
	private Context mContext;

	/**
	 * Tag choices for the tag dialog. The "生活" entry is index 1, which the dialog preselects when
	 * a row's tag text equals it.
	 */
	private String[] signs = {"房产","生活"};
	private final int CODE_ALTER_COMMENT = 1111;
	/**
	 * Target file handed to the camera in handlerRightBtn. CODE_CAMERA reads it back, so it must
	 * be set before that result arrives.
	 */
	private File tempFile;
	private String imagePath;
	
	private final int CODE_ALBUM = 2222;
	private final int CODE_CAMERA = 3333;
	private final int CODE_SEND = 4444;
	
	/**
	 * Static, so every instance shares the last measured size. zoomBitmap and the note width use
	 * screenWidth.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	
	/**
	 * Next page to request. It starts at 1 and goes up only when a response carries a non-null
	 * list, so a failed page is asked for again.
	 */
	private int currentPage=1;//当前页
	/**
	 * Becomes true after the first successful list fetch. Until then handlerRightBtn ignores taps.
	 */
	private boolean state = false;//是否成功获取过一次
	/**
	 * Sample size for the next decode in getBitmap. Each attempt increments it, and a successful
	 * decode resets it to 1.
	 */
	int size = 1;
	/**
	 * Total photo count reported by the server. It stays -1 until known or when unparsable, and -1
	 * turns off scroll paging.
	 */
	int count = -1;//总数
	/**
	 * Holds the last OutOfMemoryError from getBitmap. Callers keep retrying while a decode returns
	 * null and this is set.
	 */
	Error exception = null;
	
	/**
	 * Set before a manual retry so that UploadInfoTask shows its uploading toast once, then clears
	 * it. Automatic uploads stay silent.
	 */
	private boolean click = false;
	/**
	 * Guards against starting a second page load while one is in flight. GetUserListTask sets it
	 * in onPreExecute and clears it on completion or cancel.
	 */
	private boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssplist);
		mContext = this;
		// Display#getWidth can report 0, so DisplayMetrics is tried next, and 480x800 is the last
		// fallback.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		if (screenWidth == 0 || screenHeight == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
			screenHeight = metric.heightPixels;
		}
		if (screenWidth == 0 || screenHeight == 0) {
			screenWidth = 480;
			screenHeight = 800;
		}
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		lv_ssplist = (ListView) findViewById(R.id.lv_ssplist);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		
		adapter = new SSPListAdapter();
		lv_ssplist.setAdapter(adapter);
		
		// First page loads at once. Tapping the error panel starts the same load again, with
		// currentPage unchanged.
		new GetUserListTask().execute();
		rl_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                new GetUserListTask().execute();
			}
		});
		
		lv_ssplist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		        //判断滚动到底部 
		        if (!loading&&list!=null&&count>0&&(firstVisibleItem+visibleItemCount)>=list.size() && list.size()<count) { 
		        	new GetUserListTask().execute();
		        } 
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();		
		Analytics.showPageView("搜房帮-2.4.0-A-列表-随手相册拍列表页");
	}
	
	/**
	 * Accepts a remote picture URL only if it starts with "http" and contains "jpg" anywhere, not
	 * only as an extension. The image click handler uses it to decide whether a preview is
	 * possible.
	 */
	private boolean isLegal(String res){
		if(res.startsWith("http")&&res.contains("jpg")){
			return true;
		}
		return false;
	}
	//日期转换
	private String getTime(String res){
		String time  = "";
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long l = df.parse(res).getTime();
			res = String.valueOf(l);
		} catch (ParseException e1) {
		}
		
		try {
			long create = Long.parseLong(res);
			long now = System.currentTimeMillis();
			// Future or equal times show as "just now", which guards against clock skew between
			// device and server.
			if(create>=now){
				time = "刚刚";
			}else{
				// Minutes round up: 90 seconds gives ceil(1.5) = 2 minutes. Hours and days below
				// round down: 3h50m shows 3 hours, 26 hours shows 1 day. Beyond 7 days a plain
				// yyyy-MM-dd date is shown.
				double minutes = Math.ceil((float)(now-create)/(1000*60));
				if(minutes<60){
					time = String.valueOf((int)minutes)+"分钟前";
				}else{
					double hours = Math.floor((float)(now-create)/(1000*60*60));
					if(hours<24){
						if(hours==0){
							hours =1;
						}
						time = String.valueOf((int)hours)+"小时前";
					}else{
						double days = Math.floor((float)(now-create)/(1000*60*60*24));
						if(days<=7){
							if(days==0){
								days =1;
							}
							time = String.valueOf((int)days)+"天前";
						}else{
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(create);
							Date date = calendar.getTime();
							SimpleDateFormat df1=new SimpleDateFormat("yyyy-MM-dd");
							time = df1.format(date);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
		return time;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the note editor and SendPicActivity return extras that these branches read.
		// Position stays -1 when no intent comes back.
		int position = -1;
		if(data!=null){
			position = data.getIntExtra("position", -1);
		}
        switch(requestCode){
	        case CODE_ALTER_COMMENT:
	            if(resultCode == 1&&position!=-1){
	            	// ListView children cover only the visible rows, so the list position is
	            	// shifted by the first visible position to find the row view. The row is then
	            	// updated in place instead of rebinding the whole list.
	            	int index = position - lv_ssplist.getFirstVisiblePosition();
	            	View view = lv_ssplist.getChildAt(index);
	            	TextView comment = (TextView) view.findViewById(R.id.tv_comment);
					// Newlines become spaces and runs of spaces collapse to one, the same form
					// getView and UploadInfoTask use for notes.
					comment.setText(data.getStringExtra("sign").replace("\n", " ").replaceAll(" +", " "));
					TextView alter = (TextView) view.findViewById(R.id.tv_comment_alter);
					if(!StringUtils.isNullOrEmpty(comment.getText().toString())){
						comment.setVisibility(View.VISIBLE);
						comment.setMaxWidth(screenWidth-80);
						alter.setText("修改");
					}else{
						comment.setVisibility(View.GONE);
						alter.setText("添加备注");
					}
					// The model is updated before the server call, so later rebinds show the new
					// note even while AlterCommentTask is pending.
					list.get(position).description = data.getStringExtra("sign").replace("\n", " ").replaceAll(" +", " ");
					new AlterCommentTask(data.getStringExtra("sign").replace("\n", " ").replaceAll(" +", " ")).execute(list.get(position));
	            }
	            break; 
	        case CODE_ALBUM:
	        	imagePath = "";
	    		if(data!=null){
	    			Uri uri = data.getData();
	    			try {
	    				// The picked content is first copied to a temp file under PIC_PATH,
	    				// because ExifInterface and BitmapFactory.decodeFile here take file paths.
	    				InputStream is=mContext.getContentResolver().openInputStream(uri);  
	    				String filePath = convertStream2File(is);
	    				ExifInterface exifInterface = new ExifInterface(filePath);
	    				String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
	    				Bitmap bitmap = null;
	    				// Retries with a growing inSampleSize (1, 2, 3…) while the decode runs out
	    				// of memory. It stops on success, or on a null result with no recorded
	    				// OutOfMemoryError.
	    				do{
	    					bitmap = this.getBitmap(filePath, orientation, true);
	    				}while(bitmap==null&&exception!=null);
	    				// Rewrites the decoded, possibly rotated image over the copied file at
	    				// JPEG quality 80. That file becomes the full-size upload source,
	    				// picurl_local_big.
	    				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filePath));
	    				imagePath = filePath;
	    				final Bitmap zoom = zoomBitmap(bitmap);
	    				UtilsLog.i("test", zoom.getWidth()+"  "+zoom.getHeight());
	    				 // SendPicActivity gets the small bitmap in the intent, plus paths to a
	    				 // full-quality copy of it and to the large file. It returns with
	    				 // CODE_SEND.
	    				 startActivityForResult(new Intent(SSPListActivity.this,SendPicActivity.class).putExtra("pic", zoom).putExtra("picurl_local_small", writeBitmapToDisk(zoom)).putExtra("picurl_local_big", imagePath), CODE_SEND);
	    			} catch (FileNotFoundException e) {
	    				e.printStackTrace();
	    			} catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		}
	            break;
	        case CODE_CAMERA:
	        	imagePath = "";
        		try {
					// A zero-length file means the camera wrote nothing, for example when capture
					// was cancelled, so no further work is done.
					if(tempFile.length()>0){
						ExifInterface exifInterface = new ExifInterface(tempFile.getAbsolutePath());
						String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
						Bitmap bitmap = null;
						do{
							bitmap = this.getBitmap(tempFile.getAbsolutePath(), orientation, true);
		    			}while(bitmap==null&&exception!=null);
		    			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
						imagePath = tempFile.getAbsolutePath();
		    			final Bitmap zoom = zoomBitmap(bitmap);
		    			// The launch of SendPicActivity runs on a new thread after a 100 ms sleep,
		    			// not directly inside this callback as in the gallery branch.
		    			new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(100);
								} catch (Exception e) {}
								startActivityForResult(new Intent(SSPListActivity.this,SendPicActivity.class).putExtra("pic", zoom).putExtra("picurl_local_small", writeBitmapToDisk(zoom)).putExtra("picurl_local_big", imagePath), CODE_SEND);

							}
						}).start();
					}
				 } catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch(Exception e){
						e.printStackTrace();
					}
					break;
	        case CODE_SEND:
	        	if(resultCode==1){
	        		// SendPicActivity returns a Picture under "info". Album id 203 matches the
	        		// album UploadInfoTask saves to, so later tag, note and delete calls send the
	        		// same id.
	        		Picture info = (Picture) data.getSerializableExtra("info");
					info.albumid = "203";
					list.add(0,info);
					adapter.notifyDataSetChanged();
					lv_ssplist.setSelection(0);
					// Inserting at index 0 and scrolling to the top shows the new item at once;
					// the upload chain then runs in the background.
					new UploadImageTask().execute(info);
	        	}
	            break;
        }
		if(list.size()>0){
			lv_ssplist.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Decodes a file with RGB_565 and the shared size as inSampleSize, then increments size ahead
	 * of any retry. EXIF orientation "6" gives a 90° rotated copy, and the source is recycled. On
	 * success size returns to 1 and exception is cleared. On an Error the result is null, and only
	 * OutOfMemoryError is kept in exception, which tells callers' loops to try again at the larger
	 * sample size.
	 */
	public Bitmap getBitmap(String file , String orientation , boolean rotate){
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap decodeFile = null;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = size;
		try {
			UtilsLog.i("test", String.valueOf(size));
			size++;
			decodeFile = BitmapFactory.decodeFile(file,options);
			if ("6".equals(orientation) && rotate) {
	    		int w = decodeFile.getWidth();
	    		int h = decodeFile.getHeight();
	    		Matrix matrix = new Matrix();
	    		matrix.postRotate(90);
	    		Bitmap rotateBitmap  = Bitmap.createBitmap(decodeFile,0,0,w,h, matrix,true);
	    		decodeFile.recycle();
	    		decodeFile = rotateBitmap;
	    		if(exception!=null){
	    			exception = null;
	    		}
	    		size = 1;
	    	}else{
	    		if(exception!=null){
	    			exception = null;
	    		}
	    		size = 1;
	    	}
		}catch (Error ep) {
			if(ep instanceof OutOfMemoryError){
				exception = ep;
			}
			decodeFile = null;
		}
		return decodeFile;
	}
	
	/**
	 * Writes the bitmap as JPEG quality 100 to a new timestamped temp file and returns that path.
	 * The path is returned even when opening the file fails.
	 */
	public String writeBitmapToDisk(Bitmap bitmap){
		File tempFile = getTempPath();
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}
	
	/**
	 * Copies the stream into a new temp file and closes both streams. The path is returned even if
	 * copying threw, so the file may be empty.
	 */
	public String convertStream2File(InputStream is) {
		File file = getTempPath();
		String filePath = file.getAbsolutePath();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			CopyStream(is, fos);
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}
	
	/**
	 * Returns a new file named with the current millisecond time under PIC_PATH on external
	 * storage, creating the folder if needed. Returns null when storage is not mounted, which
	 * handlerRightBtn reports to the user.
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCard()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+PIC_PATH);
			tempFile = new File(dirFile,System.currentTimeMillis() + ".jpg");
			if(!tempFile.getParentFile().exists()){
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}
	
	public boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, so a
	 * partial file can result.
	 */
	public void CopyStream(InputStream is, OutputStream os) {
        try {
        	byte[] bytes = new byte[1024];
            while (true) {
            	int count = is.read(bytes, 0, 1024);
            	if (count == -1)
            		break;
            	os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
	
	/**
	 * Scales so the longer side is at most half the screen width. Example: screenWidth 480 and a
	 * 1200x900 bitmap give r = max(5, 3.75) = 5, so the copy is 240x180 and the original is
	 * recycled. If r ≤ 1 the same bitmap is returned; a null input gives r = 0 and returns null.
	 */
	private Bitmap zoomBitmap(Bitmap bitmap ){
		float w =  bitmap!=null?bitmap.getWidth():0;
		float h =  bitmap!=null?bitmap.getHeight():0;
		float r = (float) Math.max(2*w/screenWidth, 2*h/screenWidth);
		if(r>1){
			Matrix matrix = new Matrix();
			matrix.postScale(1/r, 1/r);
			Bitmap copy = Bitmap.createBitmap(bitmap,0,0,(int)w,(int)h, matrix,true);
			bitmap.recycle();
			bitmap = null;
			return copy;
		}else{
			return bitmap;
		}
	}
	/**
	 * Loads one page of 10 pictures for the current user and appends it to list. Dismissing the
	 * progress dialog cancels the task.
	 */
	class GetUserListTask extends AsyncTask<Void, Void, QueryResult<Picture>> {
		public Dialog mProcessDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			loading = false;
			mProcessDialog.dismiss();
		}

		@Override
		protected QueryResult<Picture> doInBackground(Void... params) {
			QueryResult<Picture> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetPicturesByUser_V2");
			map.put("userid", AgentApp.getSelf().getUserInfo().userid);
			map.put("pagesize", "10");
			map.put("pageindex", ""+currentPage);
			map.put("format", "s");
			try {
				 result = AgentApi.getQueryResultByPullXml(map, "picture", Picture.class);
			} catch (Exception e) {
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult<Picture> result) {
			super.onPostExecute(result);
			loading = false;
			// After a cancel with nothing loaded, the error panel is shown so the user can tap it
			// to retry.
			if(isCancelled()){
				if(list.size() == 0){
					lv_ssplist.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					rl_error.setVisibility(View.VISIBLE);
				}
			}else{
				mProcessDialog.dismiss();
				if (result != null) {
					state = true;
					queryResult = result;
					try {
						count = Integer.parseInt(queryResult.count);
					} catch (Exception e) {
						count = -1;
					}
					// A null list leaves currentPage and the views unchanged, so the same page is
					// requested on the next trigger.
					if(result.getList()!=null){
						currentPage++;
						list.addAll(result.getList());
						adapter.notifyDataSetChanged();
						if(list.size() == 0){
							lv_ssplist.setVisibility(View.GONE);
							rl_nodata.setVisibility(View.VISIBLE);
							rl_error.setVisibility(View.GONE);
						}else{
							lv_ssplist.setVisibility(View.VISIBLE);
							rl_nodata.setVisibility(View.GONE);
							rl_error.setVisibility(View.GONE);
						}
					}
				} else {
					rl_error.setVisibility(View.VISIBLE);
					lv_ssplist.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	
	class SSPListAdapter extends BaseAdapter{

		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder, so every branch must set both the visibility and
		 * the text of each view it touches; otherwise values from a recycled row would remain.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ssplist_item, null);
				holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
				holder.tv_sign_alter = (TextView) convertView.findViewById(R.id.tv_sign_alter);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.tv_comment_alter = (TextView) convertView.findViewById(R.id.tv_comment_alter);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final Picture info = list.get(position);
			if(info!=null){
				//标签
				if(!StringUtils.isNullOrEmpty(info.tagnames)){
					holder.tv_sign.setVisibility(View.VISIBLE);
					holder.tv_sign.setText(info.tagnames);
				}else{
					holder.tv_sign.setVisibility(View.GONE);
				}
				//备注
				if(!StringUtils.isNullOrEmpty(info.description)){
					holder.tv_comment.setVisibility(View.VISIBLE);
					holder.tv_comment.setMaxWidth(screenWidth*2/3);
					holder.tv_comment.setText(info.description.replace("\n", " ").replaceAll(" +", " "));
					holder.tv_comment_alter.setText("修改");
				}else{
					holder.tv_comment.setText("");
					holder.tv_comment.setVisibility(View.GONE);
					holder.tv_comment_alter.setText("添加备注");
				}
				//图片
				holder.iv_pic.setVisibility(View.VISIBLE);
				// A local small preview, set for photos added in this session, is decoded from
				// disk on each bind with orientation "1", so no rotation, using the same retry
				// loop as in onActivityResult.
				if(!StringUtils.isNullOrEmpty(info.picurl_loacl_small)){
					Bitmap bitmap = null;
					do{
						bitmap = getBitmap(info.picurl_loacl_small,"1", true);
	    			}while(bitmap==null&&exception!=null);
					if(bitmap!=null){
						holder.iv_pic.setImageBitmap(bitmap);
					}
				}else{
					// The thumbnail URL decides whether a remote load happens, but the image
					// fetched is pictureurl resized through StringUtils.getImgPath to 200x200.
					if(!StringUtils.isNullOrEmpty(info.picturethumburl)){
						if(!info.picturethumburl.startsWith("http")){
							holder.iv_pic.setImageResource(R.drawable.ssp_default);
						}else{
							RemoteImageManager manager = new RemoteImageManager(SSPListActivity.this);
							manager.download(StringUtils.getImgPath(info.pictureurl, 200, 200, true),holder.iv_pic, R.drawable.ssp_default, null);
						}
					}else{
						holder.iv_pic.setImageResource(R.drawable.ssp_default);
					}
				}
				if(!StringUtils.isNullOrEmpty(info.addedtime)){
					String time = getTime(info.addedtime);
					holder.tv_time.setText(time);
				}
			}
			
			holder.tv_delete.setText("删除");
			// Button rules. The owner, whose agentid equals info.userid, gets tag, note and
			// delete. For others, a local file with no remote URL and no upload running shows
			// retry. Otherwise any pictureid enables all three, and none hides them. A set faile
			// flag always forces the retry state last.
			if(AgentApp.getSelf().getUserInfo().agentid.equals(info.userid)){
				holder.tv_sign_alter.setVisibility(View.VISIBLE);
				holder.tv_comment_alter.setVisibility(View.VISIBLE);
				holder.tv_delete.setVisibility(View.VISIBLE);
			}else{
				if(!StringUtils.isNullOrEmpty(info.picurl_loacl_big)&&StringUtils.isNullOrEmpty(info.pictureurl)&&!info.isupload){//随手相册本地地址不为空，网络地址为空；或者本地大图没上传
					holder.tv_delete.setText("上传失败，点击重试");
					holder.tv_delete.setVisibility(View.VISIBLE);
					holder.tv_sign_alter.setVisibility(View.GONE);
					holder.tv_comment_alter.setVisibility(View.GONE);
				}else{
					if(!StringUtils.isNullOrEmpty(info.pictureid)){
						holder.tv_sign_alter.setVisibility(View.VISIBLE);
						holder.tv_comment_alter.setVisibility(View.VISIBLE);
						holder.tv_delete.setVisibility(View.VISIBLE);
					}else{
						holder.tv_sign_alter.setVisibility(View.GONE);
						holder.tv_comment_alter.setVisibility(View.GONE);
						holder.tv_delete.setVisibility(View.GONE);
					}
				}
			}
			if(info.faile){
				holder.tv_delete.setText("上传失败，点击重试");
				holder.tv_delete.setVisibility(View.VISIBLE);
				holder.tv_sign_alter.setVisibility(View.GONE);
				holder.tv_comment_alter.setVisibility(View.GONE);
			}
			
			// Captured for the listeners, which read the row position the view was bound with.
			final int index = position;
			holder.tv_sign_alter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = 0;
					// Preselects the matching tag: index 1 when the row shows "生活", else index 0.
					if ("生活".equals(holder.tv_sign.getText().toString())) {
						index = 1;
					}
							
					new AlertDialog.Builder(mContext)
					.setTitle("修改标签")
					.setSingleChoiceItems(signs,
							index,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                	// The server is called only when a different tag is chosen;
                                	// the row text changes at once, and AlterSignTask updates the
                                	// model on success.
                                	if(!signs[which].equals(holder.tv_sign.getText().toString())){
                                		holder.tv_sign.setVisibility(View.VISIBLE);
                                		holder.tv_sign.setText(signs[which]);
                                		new AlterSignTask(signs[which]).execute(info);
                                	}
                                	Analytics.trackEvent("搜房帮-2.4.0-A-列表-随手拍相册列表页", "点击", "修改标签");
                                    dialog.dismiss();
                                }
                            }).create().show();
				}
			});
			
			holder.tv_comment_alter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(SSPListActivity.this,AlterCommentActivity.class).putExtra("comment", holder.tv_comment.getText().toString()).putExtra("position", index), CODE_ALTER_COMMENT);
					Analytics.trackEvent("搜房帮-2.4.0-A-列表-随手拍相册列表页", "点击", "修改备注");
					UtilsLog.i("test", String.valueOf(info.userid));
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The label text decides the action. The delete label asks for confirmation,
					// and any other label means retry upload.
					if("删除".equals(holder.tv_delete.getText().toString())){
						new AlertDialog.Builder(SSPListActivity.this).setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Removes the row locally before DeleteTask runs, so the server
								// result does not affect what the list shows.
								list.remove(index);
								adapter.notifyDataSetChanged();
								if(list.size() == 0){
									lv_ssplist.setVisibility(View.GONE);
									rl_nodata.setVisibility(View.VISIBLE);
								}
								Analytics.trackEvent("搜房帮-2.4.0-A-列表-随手拍相册列表页", "点击", "删除");
								new DeleteTask().execute(info);
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					}else{
						// No retry while isupload is set, to avoid a parallel upload of the same
						// Picture. Without a remote URL the file is uploaded first; with one, only
						// the details are saved again.
						if(info.isupload){
							return;
						}
						if(StringUtils.isNullOrEmpty(info.pictureurl)){
							new UploadImageTask().execute(info);
						}else{
							click = true;
							new UploadInfoTask().execute(info);
						}
					}
				}
			});
			
			holder.iv_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The preview opens only when a local large file exists or the remote URL
					// passes isLegal; otherwise the tap does nothing.
					if(StringUtils.isNullOrEmpty(info.picurl_loacl_big)&&(StringUtils.isNullOrEmpty(info.pictureurl)||!isLegal(info.pictureurl))){//随手相册本地地址为空，网络地址也为空，或者网络地址非法
					}else{
						Intent intent = new Intent(SSPListActivity.this,SSPPictureActivity.class);
						intent.putExtra("info", info);
						intent.putExtra("startindex",0);
						Analytics.trackEvent("搜房帮-2.4.0-A-列表-随手拍相册列表页","点击", "图片");
						startActivity(intent);
					}
					
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_sign;
			TextView tv_sign_alter;
			TextView tv_comment;
			TextView tv_comment_alter;
			TextView tv_time;
			TextView tv_location;
			TextView tv_delete;
			ImageView iv_pic;
		}
		
		
	}
	/**
	 * Sends the new note for a picture. A response containing "100" counts as success and also
	 * stores the note on the Picture, which onActivityResult already set.
	 */
	class AlterCommentTask extends AsyncTask<Picture, Void, String> {
		private String newcomment;
		private Picture info ;
		public AlterCommentTask(String comment) {
			newcomment = comment;
		}
		@Override
		protected String doInBackground(Picture... params) {
			info = params[0];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "UpdateUserPictureDescription_V2");
			map.put("userid", AgentApp.getSelf().getUserInfo().userid);
			map.put("pictureid", info.pictureid);
			map.put("tagnames", info.tagnames);
			map.put("description", newcomment);
			map.put("albumid", info.albumid);
			String result = null;
			try {
				result = AgentApi.getString(map);
			} catch (Exception e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				if(result.contains("100")){
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
					info.description = newcomment;
				}
			}
		}
	}
	/**
	 * Asks the server to delete the picture that was already removed from list. A null response
	 * shows a failure toast; a response without "100" shows nothing.
	 */
	class DeleteTask extends AsyncTask<Picture, Void, String> {
		private Picture info ;
		@Override
		protected String doInBackground(Picture... params) {
			info = params[0];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "DeleteUserPicture_V2");
			map.put("userid", AgentApp.getSelf().getUserInfo().userid);
			map.put("pictureid", params[0].pictureid);
			map.put("tagname", params[0].tagnames);
			map.put("privacystate","1");
			map.put("albumid",params[0].albumid);
			String result = null;
			try {
				result = AgentApi.getString(map);
			} catch (Exception e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				if(result.contains("100")){
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Renames a picture's tag on the server, sending both the old tagnames and newtagname. Only on
	 * a "100" response is the model updated to the new tag.
	 */
	class AlterSignTask extends AsyncTask<Picture, Void, String> {
		private String newsign;
		private Picture info ;
		public AlterSignTask(String sign) {
			newsign = sign;
		}
		@Override
		protected String doInBackground(Picture... params) {
			info = params[0];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ModifyTagForUserPicture_V2");
			map.put("userid", AgentApp.getSelf().getUserInfo().userid);
			map.put("pictureid", info.pictureid);
			map.put("tagname", info.tagnames);
			map.put("newtagname", newsign);
			map.put("privacystate","1");
			map.put("albumid",info.albumid);
			String result = null;
			try {
				result = AgentApi.getString(map);
			} catch (Exception e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				if(result.contains("100")){
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
					info.tagnames = newsign;
				}
			}
		}
	}
	
	/**
	 * First upload step: sends the large local file and gets back its remote URL. isupload stays
	 * true during the transfer, which blocks retry taps.
	 */
	class UploadImageTask extends AsyncTask<Picture, Void, String> {
		private Picture info;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				Toast.makeText(mContext, "正在上传", Toast.LENGTH_SHORT).show();
		}
		@Override
		protected String doInBackground(Picture... params) {
			info = params[0];
			info.isupload = true;
			return AgentApi.uploadFile(info.picurl_loacl_big, 1);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// isupload is cleared before the check below, so a non-empty URL always chains into
			// UploadInfoTask.
			info.isupload = false;
			View view = null;
			// The list position is used directly as a child index of the ListView.
			final int position = list.indexOf(info);
			if(position!=-1){
				view = lv_ssplist.getChildAt(position);
			}
			if (!StringUtils.isNullOrEmpty(result)) {
				info.pictureurl = result;
				if(!info.isupload){
					new UploadInfoTask().execute(info);
				}
			}else {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
				// The faile flag makes getView show the retry label. The direct view edit changes
				// the row before notifyDataSetChanged rebinds it.
				info.faile = true;
				adapter.notifyDataSetChanged();
				if(view!=null){
					TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
					tv_delete.setVisibility(View.VISIBLE);
					tv_delete.setText("上传失败，点击重试");
				}
			}
		}

	}
	/**
	 * Second upload step: saves the user, album 203, tags, remote path, note and optional project
	 * fields so the picture joins the user's list. Success requires result "100".
	 */
	class UploadInfoTask extends AsyncTask<Picture, Void, UploadResult> {
		private Picture info;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(click){
				Toast.makeText(mContext, "正在上传", Toast.LENGTH_SHORT).show();
				click = false;
			}
		}
		@Override
		protected UploadResult doInBackground(Picture... params) {
			info = params[0];
			info.isupload = true;
			UploadResult resultb = null;
			// 将用户信息和图片信息保存到服务器
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "saveuserpictures_V2");
			map.put("userid", AgentApp.getSelf().getUserInfo().userid);
			map.put("albumid", "203");
			map.put("albumname", "");
			map.put("privacystate", "1");
			map.put("username", AgentApp.getSelf().getUserInfo().username);
			map.put("cityname", AgentApp.getSelf().getUserInfo().city);
			map.put("tags", info.tagnames);
			map.put("path", info.pictureurl);
			map.put("localname", "");
			// The note is normalized again, so text from any source is sent in single-space form.
			map.put("description", info.description.replace("\n", " ").replaceAll(" +", " "));
			if(params[0].assess!=null){
				map.put("projname", info.assess.projname);
				map.put("newcode", info.assess.projcode);
			}
			map.put("coordinates", "");

			try {
				resultb = AgentApi.getBeanByPullXml(map, UploadResult.class);
			} catch (Exception e) {
			}
				return resultb;
		}

		@Override
		protected void onPostExecute(UploadResult result) {
			super.onPostExecute(result);
			info.isupload = false;
			View view = null;
			final int position = list.indexOf(info);
			if(position!=-1){
				view = lv_ssplist.getChildAt(position);
			}
			if (result != null&&"100".equals(result.result)) {
				info.faile = false;
				// pictureid and userid are assigned whether or not the row's view was found.
				info.pictureid = result.pictureid;
				// Setting userid to the current agentid makes getView treat the row as owned and
				// show all buttons after the rebind below.
				info.userid = AgentApp.getSelf().getUserInfo().agentid;
				if(view!=null){
					TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
					tv_delete.setVisibility(View.VISIBLE);
					tv_delete.setText("删除");
					TextView tv_sign_alter = (TextView) view.findViewById(R.id.tv_sign_alter);
					tv_sign_alter.setVisibility(View.VISIBLE);
					TextView tv_comment_alter = (TextView) view.findViewById(R.id.tv_comment_alter);
					tv_comment_alter.setVisibility(View.VISIBLE);
				}
			}else {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
				info.faile = true;
				if(view!=null){
					TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
					tv_delete.setVisibility(View.VISIBLE);
					tv_delete.setText("上传失败，点击重试");
				}
			}
			 // Rebinds every row from the model, covering rows whose view was not found above.
			 adapter.notifyDataSetChanged();
		}

	}
	/**
	 * Handles the activity's right button. It does nothing until a list fetch has succeeded.
	 * Otherwise it offers camera capture into a new temp file, or a gallery pick through a
	 * chooser, each returning to onActivityResult.
	 */
	@Override
	public void handlerRightBtn() {
		// 随手相册跳转
		if(state){
		Analytics.trackEvent("搜房帮-2.4.0-A-列表-随手拍相册列表页", "点击","拍照按钮");
		new AlertDialog.Builder(mContext)
		.setTitle("请选择")
		.setSingleChoiceItems(new String[]{"相机拍摄","手机相册"}, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	switch (which) {
						case 0:
							tempFile = getTempPath();
							// getTempPath gives null when external storage is not mounted; the
							// dialog then stays open.
							if(tempFile==null){
								Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
							}else{
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								Uri uri=Uri.fromFile(tempFile);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, CODE_CAMERA);
								// Static flag on MainActivity, set while the camera is launched.
								MainActivity.cameraState = true;
								Analytics.trackEvent("搜房帮-2.4.0-A-列表-随手拍相册列表页", "点击","用手机拍照");
								dialog.dismiss();
							}
							break;
						case 1:
							Intent i = new Intent();
							i.setAction(Intent.ACTION_GET_CONTENT);//选择图片
							i.setType("image/*");//得到图片的数据
							Intent wrapperIntent = Intent.createChooser(i, null);
							startActivityForResult(wrapperIntent, CODE_ALBUM);
							Analytics.trackEvent("搜房帮-2.4.0-A-列表-随手拍相册列表页", "点击","从手机相册选择");
							dialog.dismiss();
							break;
						default:
							break;
						}
                    }
                }).create().show();
		}
	}

	/**
	 * Second right-button callback, required by the listener interface; this screen does nothing
	 * with it.
	 */
	@Override
	public void handlerRightBtn2() {
		
	}
	
	
}
