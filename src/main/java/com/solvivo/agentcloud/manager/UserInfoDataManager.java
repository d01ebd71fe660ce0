/*
 * Fetches agent account, store, publish quota, tag and listing-option data from the server on
 * background AsyncTasks and merges the replies into the UserInfo held by AgentApp. Every task
 * reads its request parameters from that UserInfo, and most write their results back into it. Each
 * public trigger starts one task on the thread-pool executor. The request runs in doInBackground,
 * and the merge runs in onPostExecute on the main thread. updateDataDetail starts a chain in which
 * each task's onPostExecute launches the next whether or not its own request succeeded: agent
 * detail, publish quota, delegate max ids, QK points, then city tags.
 */
package com.solvivo.agentcloud.manager;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseTags;
import com.solvivo.agentcloud.entity.Property;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import com.solvivo.agentcloud.entity.QiangfangNum;
import com.solvivo.agentcloud.entity.QkPiont;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.UserLimitInfo;
import com.solvivo.agentcloud.entity.json.AppUserOrDeptDetailEntity;
import com.solvivo.agentcloud.entity.json.SalerAndTeamEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Listeners registered through Observable are called only from the main-thread onPostExecute
 * callbacks. The argument they get is whatever mApp.getUserInfo() returns at that moment, so it
 * carries every field merged so far.
 */
public class UserInfoDataManager extends Observable {

	/**
	 * Source of the UserInfo that requests read from on worker threads and that merges write into
	 * on the main thread.
	 */
	private AgentApp mApp;
	/**
	 * Name of the ShareUtils store where PropertyAsyncTask saves its joined option strings. It is
	 * a public, non-final field, so changing it sends later writes to a different store.
	 */
	public String HOUSE_PROPERTY="house_property";

	public UserInfoDataManager(AgentApp app) {
		mApp = app;
	}

	/**
	 * java.util.Observable ignores notifyObservers unless its changed flag is set, and it clears
	 * the flag after notifying. setChanged must therefore come before every call; without it no
	 * observer would ever run.
	 */
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}

	/**
	 * Starts the five-step chain. Each step begins only inside the previous step's onPostExecute,
	 * so the steps never overlap. Observers can be told twice: once after a successful
	 * agent-detail merge, and again when the tags step ends.
	 */
	public void updateDataDetail() {
		new GetAgDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends the same agent-detail request as the first chain step, but nothing follows it, and
	 * observers hear about it only on success.
	 */
	public void updateAgentDetailSingle() {
		new GetAgentDetailSingleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Refreshes only the publish counts and limits and notifies on success. It does not start the
	 * delegate, QK and tags steps that the chained quota task triggers.
	 */
	public void updateHouseDetail() {
		new UpdateHouseAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * No observer is notified when this finishes; readers must load the saved strings from
	 * ShareUtils.
	 */
	public void getHousePropery() {
		new PropertyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The reply is merged silently: listeners see the new values only when some other task next
	 * notifies.
	 */
	public void getAppUserDetail(){
		new GetAppUserDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Like the user detail task, this merges without notifying, so the new company and city show
	 * up only at the next notification.
	 */
	public void getAppDeptDetail(){
		new GetAppDeptDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Unlike the user and store tasks, this one notifies observers on success, on a non-100 flag
	 * and on a failed request alike, as long as UserInfo exists.
	 */
	public void getSalerAndTeamInfo(){
		new GetSalerAndTeamInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 更新用户信息
	 * @param result
	 */
	private void result2UserInfo(UserInfo result){
		// Every field is copied without a check, so a field absent from the reply overwrites the
		// stored value with whatever the parsed object holds. The reply's mobile goes into
		// AgentMobile, and hasnewpromotion goes into hasalipayapprecharge; keep these pairings
		// when adding fields.
		mApp.getUserInfo().idcardstatus = result.idcardstatus; // 身份证状态,0
		mApp.getUserInfo().registdate = result.registdate;// 注册时间
		mApp.getUserInfo().AgentMobile = result.mobile;// 手机号
		mApp.getUserInfo().photourl = result.photourl;// 头像路径
		mApp.getUserInfo().ishaswsfb = result.ishaswsfb;// 是否已经实勘过,0
		mApp.getUserInfo().ishavenewhousepower = result.ishavenewhousepower;// 新房权限,0
		mApp.getUserInfo().hasalipayapprecharge = result.hasnewpromotion;// 是否有未领取的新房最新促销活动信息,0
		mApp.getUserInfo().companyname = result.companyname;// 公司名称
		mApp.getUserInfo().ispay = result.ispay;// 是否付费,0
		mApp.getUserInfo().district = result.district;// 辖区
		mApp.getUserInfo().comarea = result.comarea;// 商圈
		mApp.getUserInfo().isopenopt = result.isopenopt;// 是否开通OPT,0
		mApp.getUserInfo().universityflag = result.universityflag;// 是否是外勤经纪人,0
		mApp.getUserInfo().issupportavgref = result.issupportavgref;// 是否支持AVG链接点评外网,0
		mApp.getUserInfo().isopenmendianpartner = result.isopenmendianpartner;// 是否开通门店外勤,0
		mApp.getUserInfo().realphone = result.realphone;// 小号
		mApp.getUserInfo().email = result.email;// 邮箱
		mApp.getUserInfo().isdlgcity = result.isdlgcity;// 是否显示待录房源,0
		mApp.getUserInfo().agentrole = result.agentrole;// 经纪人角色,0
		mApp.getUserInfo().agentversiontype = result.agentversiontype;// 经纪人-版本类型,0
		mApp.getUserInfo().shopwapurlshare = result.shopwapurlshare;// share链接
		mApp.getUserInfo().mendianname = result.mendianname;// 门店名称
		mApp.getUserInfo().isxfbcity = result.isxfbcity;// 是否是app发布城市,0
		mApp.getUserInfo().isshopcity = result.isshopcity;// 是否是商业地产城市,0
		mApp.getUserInfo().isofficecity = result.isofficecity;// 是否是写字楼城市,0
		mApp.getUserInfo().ismustuseinnerid = result.ismustuseinnerid;// 是否强制使用内网id,0
		mApp.getUserInfo().salerisonline = result.salerisonline;// 置业顾问在线状态1为在线
		mApp.getUserInfo().leaderisonline = result.leaderisonline;// 店长在线状态 1为在线
		mApp.getUserInfo().ssousername = result.ssousername;// sso账号
		mApp.getUserInfo().openagentcustomer = result.openagentcustomer;// 自有客户是否开放,1
		mApp.getUserInfo().shopwapurl = result.shopwapurl;//新房楼盘详情手机端分享链接
		mApp.getUserInfo().favorablerate = result.favorablerate;//好评度
		mApp.getUserInfo().houseadviser = result.houseadviser;//是否为置业顾问
		mApp.getUserInfo().isvideo = result.isvideo;//是否实勘
		mApp.getUserInfo().ispayhouseadviser = result.ispayhouseadviser;//是否是专业置业顾问
		mApp.getUserInfo().isopennewhouse = result.isopennewhouse;//是否开通新房功能
		mApp.getUserInfo().isopenwireless = result.isopenwireless;//是否开通无线房源
		mApp.getUserInfo().housecurrent = result.housecurrent;//当前发布房源量
		mApp.getUserInfo().housecount = result.housecount;//房源总数
		mApp.getUserInfo().hqhouse = result.hqhouse;//高清房源数
		mApp.getUserInfo().yesterdaysalehits = result.yesterdaysalehits;//昨日售出点击量
		mApp.getUserInfo().yesterdayrenthits = result.yesterdayrenthits;//昨日出租点击量
		mApp.getUserInfo().yesterdaysalecurrent = result.yesterdaysalecurrent;//昨日售出联系量
		mApp.getUserInfo().yesterdayrentcurrent = result.yesterdayrentcurrent;//昨日出租联系量
		mApp.getUserInfo().salecurrent = result.salecurrent;//售房联系量
		mApp.getUserInfo().rentcurrent = result.rentcurrent;//租房联系量
		mApp.getUserInfo().overduehousenumsale = result.overduehousenumsale;//距下架第一套售出房源的天数
		mApp.getUserInfo().overduehousenumlease = result.overduehousenumlease;//距下拉第一套租赁房源的天数
		mApp.getUserInfo().houselimit = result.houselimit;//房源上限
		mApp.getUserInfo().isinvoice = result.isinvoice;//是否显示开票流程
		mApp.getUserInfo().iscityopenlistwsfb = result.iscityopenlistwsfb;//是否城市J激活公盘发布
		mApp.getUserInfo().isopenlistingwsfb = result.isopenlistingwsfb;//当前用户是否有权限发布二手房
		mApp.getUserInfo().agentname = result.agentname;//姓名
		mApp.getUserInfo().iscityopenleaselisting = result.iscityopenleaselisting;//城市是否开通租赁发布
		mApp.getUserInfo().isopenleaselisting = result.isopenleaselisting;//用户是否有权限发布租赁
		mApp.getUserInfo().iscityopenlistbrandflat = result.iscityopenlistbrandflat;//城市是否开通品牌直营
		mApp.getUserInfo().isopenlistingbrandflat = result.isopenlistingbrandflat;//用户是否有权限发品牌直营
		mApp.getUserInfo().isclicklisting = result.isclicklisting;//是否开放用户的排名功能
		mApp.getUserInfo().isclaimhouseadviser = result.isclaimhouseadviser;//置业顾问是否领取合同
		mApp.getUserInfo().iscanbindesfcircumadviser = result.iscanbindesfcircumadviser;//专业置业顾问合同编号绑定功能
		mApp.getUserInfo().iscityopenshoplisting = result.iscityopenshoplisting;//城市是否开通商铺发布
		mApp.getUserInfo().isopenshoplisting = result.isopenshoplisting;//用户是否有权限发商铺
		mApp.getUserInfo().iscityopenofficelisting = result.iscityopenofficelisting;//城市是否开通写字楼发布
		mApp.getUserInfo().isopenofficelisting = result.isopenofficelisting;//用户是否有权限发写字楼

	}

	/**
	 * 更新用户信息
	 * @param result
	 */
	private void resultUserData(AppUserOrDeptDetailEntity result){
		// certifiedStatus and city replace stored values only when they are non-empty. The other
		// four fields are always overwritten, even with null.
		if(!StringUtils.isNullOrEmpty(result.data.certifiedStatus)){
			mApp.getUserInfo().authstatus = result.data.certifiedStatus;//资质审核状态，0,未提交，1待审核，2:审核中，3审核通过，4审核不通过
		}
		if(!StringUtils.isNullOrEmpty(result.data.city)){
			mApp.getUserInfo().city = result.data.city;//所在城市
		}
		mApp.getUserInfo().companyname = result.data.companyName;// 公司名称
		mApp.getUserInfo().realname = result.data.realName;// 用户真实姓名
		mApp.getUserInfo().companyid = result.data.companyID;//公司id
		mApp.getUserInfo().passortmobilephone = result.data.mobile;//绑定的手机号码
	}

	/**
	 * 更新门店信息
	 * @param result
	 */
	private void resultDeptData(AppUserOrDeptDetailEntity result){
		// Uses the same guarded copy as the user merge but touches only authstatus, city and
		// companyname. companyname is overwritten even when it is empty.
		if(!StringUtils.isNullOrEmpty(result.data.certifiedStatus)){
			mApp.getUserInfo().authstatus = result.data.certifiedStatus;//资质审核状态，0,未提交，1待审核，2:审核中，3审核通过，4审核不通过
		}
		if(!StringUtils.isNullOrEmpty(result.data.city)){
			mApp.getUserInfo().city = result.data.city;//所在城市
		}
		mApp.getUserInfo().companyname = result.data.companyName;// 公司名称
	}

	/**
	 * 更新置业顾问及团队信息
	 * @param result
	 */
	private void resultSalerAndTeamInfo(SalerAndTeamEntity result){
		// All six contact fields are overwritten as given, with no empty check.
		mApp.getUserInfo().salername = result.SalerName;//置业顾问名称
		mApp.getUserInfo().salertel = result.SalerTel;//置业顾问电话
		mApp.getUserInfo().salerimusername = result.SalerImUserName;//置业顾问IM帐号
		mApp.getUserInfo().leadername = result.LeaderName;//团队长名称
		mApp.getUserInfo().leadertel = result.LeaderTel;//团队长电话
		mApp.getUserInfo().leaderimusername = result.LeaderImUserName;//团队长IM帐号
	}
	/**
	 * 获取置业顾问和团队信息队列
	 */
	private class GetSalerAndTeamInfoTask extends AsyncTask<Void, Void, SalerAndTeamEntity>{

		@Override
		protected SalerAndTeamEntity doInBackground(Void... params) {
			// The request is keyed by customerid, not by the jjyuserid that the user and store
			// tasks send. A network or parse exception is printed, and the task returns null,
			// which onPostExecute still answers with a notification.
			SalerAndTeamEntity result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "jjy_GetSalerAndTeamInfo");
				maps.put("BCID", AgentApp.getSelf().getUserInfo().customerid);
				String info = AgentApi.getString(maps);

				result = new Gson().fromJson(info, SalerAndTeamEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SalerAndTeamEntity result) {
			super.onPostExecute(result);
			if(result!=null){
				// 100 is the success flag of this JSON service, unlike the "1" checked by the XML
				// requests.
				if("100".equals(result.Flag)){
					resultSalerAndTeamInfo(result);
					if(null != mApp.getUserInfo()) {
						notifyObservers(mApp.getUserInfo());
					}			
				}else{
					if(null != mApp.getUserInfo()) {
						notifyObservers(mApp.getUserInfo());
					}
				}
			}else{
				if(null != mApp.getUserInfo()) {
					notifyObservers(mApp.getUserInfo());
				}
			}
		}
	}


	/**
	 * 获取门店信息队列
	 */
	private class GetAppDeptDetailTask extends AsyncTask<Void, Void, AppUserOrDeptDetailEntity>{

		@Override
		protected AppUserOrDeptDetailEntity doInBackground(Void... params) {
			// Any exception is printed and turned into a null result, after which onPostExecute
			// does nothing.
			AppUserOrDeptDetailEntity result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "jjy_getAppDeptDetailJSON");
				maps.put("userID", AgentApp.getSelf().getUserInfo().jjyuserid);
				String info = AgentApi.getString(maps);

				result = new Gson().fromJson(info, AppUserOrDeptDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AppUserOrDeptDetailEntity result) {
			super.onPostExecute(result);
			if(result!=null){
				// Only code 100 is merged; any other code leaves UserInfo untouched and notifies
				// no one.
				if("100".equals(result.code)){
					resultDeptData(result);
				}
			}
		}
	}

	/**
	 * 获取经纪人信息队列
	 */
	private class GetAppUserDetailTask extends AsyncTask<Void, Void, AppUserOrDeptDetailEntity>{

		@Override
		protected AppUserOrDeptDetailEntity doInBackground(Void... params) {
			// Sends the same userID as the store request; only the message name differs. A failure
			// likewise yields null and no merge.
			AppUserOrDeptDetailEntity result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "jjy_getAppUserDetailJSON");
				maps.put("userID", AgentApp.getSelf().getUserInfo().jjyuserid);
				String info = AgentApi.getString(maps);

				result = new Gson().fromJson(info, AppUserOrDeptDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AppUserOrDeptDetailEntity result) {
			super.onPostExecute(result);
			if(result!=null){
				if("100".equals(result.code)){
					resultUserData(result);
				}
			}
		}
	}

	class PropertyAsyncTask extends
			AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity,PropertySubtypesEntity,Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryThree<PropertyEstimateEntity,PropertySubtypesEntity,Property> doInBackground(
				Void... params) {
			QueryThree<PropertyEstimateEntity,PropertySubtypesEntity,Property> result = null ;
			try {
				Map<String,String> param=new HashMap<String, String>();
				param.put("city", mApp.getUserInfo().city);
				param.put("agentid", mApp.getUserInfo().agentid);
				param.put("verifyCode", mApp.getUserInfo().verifycode);
				param.put("messagename", "GetHouseInputItem");
				// The three lists are read from the "estimate", "propertysubtype" and "test"
				// elements, and the bean is parsed as a Result. Any exception leaves result null,
				// and the post step then skips.
				result=AgentApi.getQueryThreeBeanAndList(param,PropertyEstimateEntity.class,"estimate", PropertySubtypesEntity.class,"propertysubtype",Property.class,"test", Result.class, "magent_interface");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryThree<PropertyEstimateEntity,PropertySubtypesEntity,Property> result) {
			super.onPostExecute(result);
			// Success requires a bean whose result is "1". The cast relies on the bean having been
			// parsed as Result, as the request asks.
			if (null != result && null != result.getBean() && "1".equals(((Result) result.getBean()).result)) {
				ArrayList<PropertyEstimateEntity> estimates = result.getFirstList();
				ArrayList<PropertySubtypesEntity> subtypes = result.getSecondList();
				// Names are joined with commas, skipping empty ones, and the trailing comma is
				// then removed. For example, names P and Q give "P,Q". If there are no non-empty
				// names, the buffer stays empty and nothing is saved for them.
				StringBuffer propertyBuffer=new StringBuffer();
				for (PropertyEstimateEntity property : estimates) {
					if (!StringUtils.isNullOrEmpty(property.property_name)) {
						propertyBuffer.append(property.property_name).append(",");
					}
				}	
				if (propertyBuffer.length()>0) {
					propertyBuffer.deleteCharAt(propertyBuffer.length()-1);
				}
				// Subtypes are grouped by housetype followed by purpose, and their item names are
				// joined in list order. For example, (A,B,x), (A,B,y) and (C,D,z) give
				// {"AB":"x,y","CD":"z"}.
				Map<String,String> subMap=new HashMap<String, String>();
				for (PropertySubtypesEntity subtypesEntity : subtypes) {
					String key=subtypesEntity.housetype+subtypesEntity.purpose;
					if (subMap.containsKey(key)) {
						String value=subMap.get(key);
						value=value+","+subtypesEntity.itemname;
						subMap.put(key, value);
					}else {
						subMap.put(key, subtypesEntity.itemname);
					}
				}
				// Keys end with agentid, so each agent's options are kept apart in the same store.
				// Nothing here removes earlier keys.
				ShareUtils shareUtils=new ShareUtils(mApp.getApplicationContext());
				if(propertyBuffer.length()>0){
					shareUtils.setStringForShare(HOUSE_PROPERTY,PropertyEstimateEntity.class.getSimpleName()+mApp.getUserInfo().agentid , propertyBuffer.toString());
				}
				if(subMap.size()>0){
					for (Map.Entry<String,String> entry : subMap.entrySet()) {
						  // For agent 7 and group AB, the key is "PropertySubtypesEntityAB7",
						  // holding that group's joined item names.
						  shareUtils.setStringForShare(HOUSE_PROPERTY,PropertySubtypesEntity.class.getSimpleName()+entry.getKey()+mApp.getUserInfo().agentid , entry.getValue());
					}
				}
			}
		}
	}

	private class UpdateHouseAsyncTask extends
			AsyncTask<Void, Void, UserLimitInfo> {

		@Override
		protected UserLimitInfo doInBackground(Void... params) {
			UserLimitInfo result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "getUserLimitInfo");
				maps.put("username",  mApp.getUserInfo().username);
				maps.put("city", mApp.getUserInfo().city);
				// Exceptions are dropped without logging, so a failed request only means no update
				// and no notification.
				result = AgentApi.getBeanByPullXml(maps, UserLimitInfo.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserLimitInfo result) {
			super.onPostExecute(result);
			if (result != null && "1".equals(result.result)) {
				// The normal and wireless counts and limits are replaced together, with the
				// wireless values taken from the wireless_ fields of the reply.
				mApp.getUserInfo().housecurrent = result.housecurrent;
				mApp.getUserInfo().houselimit = result.houselimit;
				mApp.getUserInfo().housecurrent_wireless = result.wireless_housecurrent;
				mApp.getUserInfo().houselimit_wireless = result.wireless_houselimit;
				notifyObservers(mApp.getUserInfo());
			}
		}

	}

	/**
	 * Last step of the chain that updateDataDetail starts.
	 */
	class HouseTagsTask extends AsyncTask<Void, Void, HouseTags> {

		@Override
		protected HouseTags doInBackground(Void... params) {
			Map<String, String> tagMaps = new HashMap<String, String>();
			tagMaps.put("messagename", "GetCityTags");
			// The ispay sent here is the value merged by the agent-detail step earlier in the
			// chain, if that step succeeded.
			tagMaps.put("ispay", AgentApp.getSelf().getUserInfo().ispay);
			tagMaps.put("city", AgentApp.getSelf().getUserInfo().city);
			HouseTags result = null;
			try {
				result = AgentApi.getBeanByPullXml(tagMaps, HouseTags.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(HouseTags result) {
			super.onPostExecute(result);
			// Tags go to the static AgentApp.houseTags rather than to UserInfo, and a failed
			// request keeps the previous tags. Observers are notified either way, which closes the
			// chain.
			if (null != result && "1".equals(result.result)) {
				AgentApp.houseTags = result;
			}
			if(null != mApp.getUserInfo()) {
				notifyObservers(mApp.getUserInfo());
			}
		}

	}

	/**
	 * Fourth step. It always ends by starting HouseTagsTask, whatever happened to its own request.
	 */
	public class AsycnTaskForQK extends
			AsyncTask<Void, Void, QueryResult<QkPiont>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<QkPiont> doInBackground(Void... params) {
			QueryResult<QkPiont> result = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "GetAgentCustomerAppYS");
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("city", mApp.getUserInfo().city);
				maps.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getQueryResultByPullXml(maps, "list",
						QkPiont.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<QkPiont> result) {
			super.onPostExecute(result);
			List<QkPiont> citys = new ArrayList<QkPiont>();
			StringBuffer s = new StringBuffer();
			// imei values are concatenated with no separator, so "12" and "34" give "1234". An
			// empty concatenation or a failed reply stores "0". An exception inside the loop, such
			// as a failed list cast, leaves qk_point as it was.
			if (result != null && "1".equals(result.result)) {
				try {
					citys = (ArrayList<QkPiont>) result.getList();
					for (int i = 0; i < citys.size(); i++) {
						if (!StringUtils.isNullOrEmpty(citys.get(i).imei)) {
							s.append(citys.get(i).imei);
						}
					}
				
					if (s != null&&!StringUtils.isNullOrEmpty(s.toString())){
						mApp.getUserInfo().qk_point = s.toString();
					}else{
						mApp.getUserInfo().qk_point = "0";
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				mApp.getUserInfo().qk_point = "0";
			}
			// Started here, outside the success branch, so the tags step and its final
			// notification happen even when the QK request fails.
			new HouseTagsTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Third step. On success it stores the largest lease and sale delegate ids.
	 */
	private class QiangfangNumTask extends
			AsyncTask<Void, Void, QiangfangNum> {

		@Override
		protected QiangfangNum doInBackground(Void... params) {
			QiangfangNum result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "getshopdelegatemaxId");
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("city", mApp.getUserInfo().city);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(maps, QiangfangNum.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QiangfangNum result) {
			super.onPostExecute(result);
			// A failed or non-"1" reply keeps the earlier delegate ids, and the chain still moves
			// on.
			if (result != null && "1".equals(result.result)) {
				mApp.getUserInfo().leasedelegatemaxid = result.leasedelegatemaxid;
				mApp.getUserInfo().saledelegatemaxid = result.saledelegatemaxid;
			}
			// AsyncTask has to be started from the main thread, and onPostExecute runs there. That
			// is why each chain step launches the next one from this callback.
			new AsycnTaskForQK().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}
		
		
	/**
	 * Second step. It sends the same quota request as UpdateHouseAsyncTask, but it notifies no one
	 * and always hands over to QiangfangNumTask.
	 */
	private class GetFabuliangTask extends
			AsyncTask<Void, Void, UserLimitInfo> {

		@Override
		protected UserLimitInfo doInBackground(Void... params) {
			UserLimitInfo result = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "getUserLimitInfo");
				maps.put("username",  mApp.getUserInfo().username);
				maps.put("city", mApp.getUserInfo().city);
				result = AgentApi.getBeanByPullXml(maps, UserLimitInfo.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserLimitInfo result) {
			super.onPostExecute(result);
			// The merged counts become visible to listeners only at the notification sent at the
			// end of the chain.
			if (result != null && "1".equals(result.result)) {
				mApp.getUserInfo().housecurrent = result.housecurrent;
				mApp.getUserInfo().houselimit = result.houselimit;
				mApp.getUserInfo().housecurrent_wireless = result.wireless_housecurrent;
				mApp.getUserInfo().houselimit_wireless = result.wireless_houselimit;
			}
			new QiangfangNumTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * First step. On a "1" reply it merges the full agent detail and notifies, then starts the
	 * quota step even when the request failed.
	 */
	private class GetAgDetailTask extends AsyncTask<Void, Void, UserInfo> {
		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo agentInfo = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "GetAgentDetailNew");
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("city", mApp.getUserInfo().city);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				agentInfo = AgentApi.getBeanByPullXml(maps, UserInfo.class);
			} catch (Exception e) {
			}
			return agentInfo;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if (result != null && "1".equals(result.result)) {
				result2UserInfo(result);
				if(null != mApp.getUserInfo()) {
					notifyObservers(mApp.getUserInfo());
				}			
			}
			new GetFabuliangTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	private class GetAgentDetailSingleTask extends AsyncTask<Void, Void, UserInfo> {
		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo agentInfo = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "GetAgentDetailNew");
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("city", mApp.getUserInfo().city);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				agentInfo = AgentApi.getBeanByPullXml(maps, UserInfo.class);
			} catch (Exception e) {
			}
			return agentInfo;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			// Uses the same "1" check as the chained task; a failed request ends silently, with no
			// follow-up task and no notification.
			if (result != null && "1".equals(result.result)) {
				result2UserInfo(result);
				if(null != mApp.getUserInfo()) {
					notifyObservers(mApp.getUserInfo());
				}			
			}
		}
	}
}
