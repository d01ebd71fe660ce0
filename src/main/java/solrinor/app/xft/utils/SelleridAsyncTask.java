/*
 * Runs one request for the current agent's seller id in the background and applies the answer on
 * the UI thread. onPreExecute may show a progress dialog, and dismissing that dialog cancels the
 * task. doInBackground calls HttpApi with the agent id and city from the app-wide user info.
 * onPostExecute closes the dialog, writes the seller id back into that same user info on success,
 * and reports the outcome to the listener.
 */
package solrinor.app.xft.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;

import solrinor.app.xft.entity.Sellerid;
import solrinor.app.xft.net.HttpApi;

/**
 * Loads the seller id for the current agent off the UI thread; the listener, when set before
 * execute, is told whenever a result came back.
 */
public class SelleridAsyncTask extends AsyncTask<String,Void,Sellerid> {
    private Activity mContext;
    private AgentApp mApp = null;
    private CallbackListener listener = null;
    private boolean isCancel;
    /**
     * When true, a progress dialog is shown while loading and failures are toasted; when false,
     * the task runs silently apart from the listener.
     */
    private boolean isShow = false;


    /**
     * Created in onPreExecute only when isShow is true and the activity is not finishing;
     * otherwise it stays null.
     */
    private Dialog progressdialog = null;
    public SelleridAsyncTask(Activity mContext, boolean isShow){
        mApp = AgentApp.getSelf();
        this.mContext = mContext;
        this.isShow = isShow;
    }
    /**
     * The params passed to execute are ignored, because both request values come from the
     * logged-in user's info. Any exception is printed and yields null, which onPostExecute treats
     * as a network failure.
     */
    @Override
    protected Sellerid doInBackground(String... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("esfagentid",mApp.getUserInfo().agentid);
        map.put("city",mApp.getUserInfo().city);
        Sellerid beanByPullXml = null;
        try {
            beanByPullXml = HttpApi.getBeanByPullXml1("159.aspx", map, Sellerid.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return beanByPullXml;
    }

    /**
     * There are three outcomes. A result of "100" is success: the seller id is stored in the
     * shared user info and the listener gets true with result.count, not the seller id. Any other
     * non-null result passes false with its message, which is also toasted when isShow is set and
     * the message is non-empty. Null reaches no listener and only shows a generic network-error
     * toast when isShow is set.
     */
    @Override
    protected void onPostExecute(Sellerid result) {
        super.onPostExecute(result);
        // The dialog is dismissed only while the activity is alive; dismissing it also fires the
        // dismiss listener set in onPreExecute.
        if (progressdialog != null && progressdialog.isShowing() && !mContext.isFinishing()) {
            progressdialog.dismiss();
            progressdialog = null;
        }
        if(result != null && "100".equals(result.result)){
            mApp.getUserInfo().sellerid = result.sellerid;
            if (listener != null)
                listener.updateData(true,result.count);
        }else if(result!= null){
            if(!StringUtils.isNullOrEmpty(result.message)&&isShow){
                Utils.toast(mContext,result.message);
            }
            if (listener != null)
                listener.updateData(false,result.message);
        }else {
            if(isShow)
                Utils.toast(mContext,"网络异常，请重试！");
        }
    }
    /**
     * Runs instead of onPostExecute once the task is cancelled, for example by the dialog's
     * dismiss listener, so the callback listener hears nothing in that case.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressdialog != null && progressdialog.isShowing() && !mContext.isFinishing()) {
            progressdialog.dismiss();
        }
        cancel(true);
        isCancel = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No dialog is made for a finishing activity or when isShow is false, so in those cases
        // the task cannot be cancelled through dismissal.
        if (!mContext.isFinishing()&&isShow) {
            progressdialog = Utils.showProcessDialog_xft(mContext, "数据获取中,请稍候...");
            // Any dismissal of the dialog cancels the task with interruption allowed, so a user
            // who closes it stops the result from being delivered.
            progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
    }

    /**
     * data carries result.count on success and result.message on failure; it is null whenever that
     * field is.
     */
    public interface CallbackListener{
        public void updateData(boolean isSuccess, String data);
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }
}
