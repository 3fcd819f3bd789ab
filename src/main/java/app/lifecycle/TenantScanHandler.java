/*
 * Routes the result of a QR scan to a page jump, a book detail page, a server lookup of a scan
 * code, or a tenant switch. The tenant path runs through a lookup, a confirmation dialog, binding
 * when needed, and the final switch. The single shared instance keeps the activity and tenant
 * between these asynchronous steps: chooseTenant sets them and the switch and bind callbacks clear
 * them through clearPending.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.ScanActivity;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.BindTenantHelp;

/**
 阅读的扫码处理在此
 */
public class TenantScanHandler implements BindTenantHelp.BindListener {
    
    /**
     * Set by chooseTenant and read by the progress dialog overrides and getActivity; null before
     * chooseTenant and after clearPending.
     */
    public BaseActivity<?> activity;
    /**
     * Created the first time a tenant needs channel verification and then reused; once it exists,
     * onActivityResult and handlePermissionsResult forward their results to it.
     */
    public BindTenantHelp tenantHelper;
    public static TenantScanHandler instance;
    public Tenant tenant;
    
    public static TenantScanHandler getInstance() {
        if (instance == null) instance = new TenantScanHandler();
        return instance;
    }
    
    /**
     扫码切换机构的对话框被点击
     @param i           0取消，1切换
     */
    private void onSwitchDialogClick(BaseActivity activity,Tenant tenant, BaseDialog dialog, int i, View view) {
        // The dialog is dismissed for both buttons; only i == 1, the switch button, continues into
        // chooseTenant.
        dialog.dismiss();
        if (i == 1) {
            chooseTenant(activity,tenant);
        }
    }
    
    /**
     清除临时数据
     */
    public final void clearPending() {
        activity = null;
        tenant = null;
    }
    
    /**
     选择机构，检验切换账号接口，进行切换
     @param context     上下文
     @param tenant      选中的机构
     */
    public final void chooseTenant(BaseActivity<?> context, final Tenant tenant) {
        // Stored before branching because the progress dialog overrides and judgeNet read these
        // fields later.
        this.activity = context;
        this.tenant = tenant;
        // Three routes: a tenant the user already belongs to is switched to directly; channel
        // version 0 is bound at once with zero coordinates and no location; any other version goes
        // to BindTenantHelp, which answers later through judgeNet or gotoRegister.
        if (tenant.isJoinTenant()) {
            //已经是该机构的成员，直接切换
            switchTenant2(tenant);
        } else if (tenant.getChannelVersion() == 0) {
            //不需要额外校验，直接进行绑定
            bindTenant(tenant, 0d, 0d, null);
        } else {
            //需要绑定
            if (tenantHelper == null) tenantHelper = new BindTenantHelp(this);
            tenantHelper.register(tenant.getChannelVersion());

        }
    }
    
    /**
     切换到指定机构
     */
    public final void switchTenant2(Tenant tenant) {
        showProgressDialog("切换中...");
        // This fully qualified Account is a different class from the imported Account used for
        // binding and tenant lookups.
        com.selmero.reader.account.Account.getInstance().switchTenant(tenant, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showError(int code, String error) {
                hideProgressDialog();
                PluginRely.showToast(error);
                clearPending();
            }

            @Override
            public void showView(NetInfo<?> data, boolean isFresh) {
                hideProgressDialog();
                PluginRely.showToast("切换完成");
                clearPending();
            }
        });
    }
    
    /**
     校准身份，进行绑定
     @param tenant      所选机构
     @param lng     经度
     @param lat     纬度
     */
    public final void bindTenant(Tenant tenant, double lng, double lat, String location) {
        showProgressDialog("绑定中...");
        Account.requestBind(tenant, lng, lat, location, new Fetcher.OnFetchFinishListener<NetInfo<Tenant>>() {
            @Override
            public void showError(int code, String error) {
                hideProgressDialog();
                PluginRely.showToast(error);
                clearPending();
            }
            
            @Override
            public void showView(NetInfo<Tenant> data, boolean isFresh) {
                // On success the tenant returned by the server, not the one passed in, is switched
                // to. Null data goes through showError, which hides progress, shows Fetcher.NO_WEB
                // and clears the pending state.
                Tenant tenant = data.getData();
                if (tenant != null) {
                    switchTenant2(tenant);
                } else {
                    showError(-1, Fetcher.NO_WEB);
                }
            }
        });
    }
    
    @Override
    public void gotoRegister(int channelId,boolean go) {
        // Registration is not offered from a scan, so this route ends the flow with a toast and
        // clears the pending activity and tenant.
        PluginRely.showToast("此机构禁止扫码绑定");
        clearPending();
    }
    
    @Override
    public void judgeNet(int channelId, double longitude, double latitude) {
        // Uses the tenant stored by chooseTenant, so it relies on that call having been made and
        // clearPending not having run since.
        bindTenant(tenant, longitude, latitude, null);
    }
    
    /**
     动态权限回调结果
     */
    public boolean handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (tenantHelper != null) tenantHelper.permissionsResult(requestCode, permissions, grantResults);
        // Always reports the result as not consumed, even after forwarding it to the helper.
        return false;
    }
    
    /**
     扫描回调结果，识别成功继续处理，并检验网络
     */
    public boolean onActivityResult(BaseActivity<?> activity, int requestCode, int resultCode, Intent data) {
        //绑定流程是否已处理该结果
        if (tenantHelper != null && tenantHelper.activityResult(requestCode, resultCode, data)) {
            return true;
        } else if (resultCode != 0 && requestCode == 7777) {
            handleQrResult(activity,data);
            return true;
        } else
            return false;
    }
    
    /**
     处理扫描页返回的结果
     */
    public final void handleQrResult(BaseActivity<?> activity,Intent data) {
        // A missing intent and a missing resultStr extra both produce the same toast.
        if (data == null) {
            PluginRely.showToast("未能识别！");
        } else {
            String resultStr = data.getStringExtra("resultStr");
            if (resultStr == null) {
                PluginRely.showToast("未能识别！");
            } else{
                handleScanResult(activity,resultStr);
            }
        }
    }
    
    /**
     处理扫描结果
     @param result          扫码结果
     */
    public final void handleScanResult(BaseActivity<?> activity, String result) {
        // The whole string starts out as a scan code; each recognised URL form sets code to null
        // so that a later step takes a different route.
        String bid = null;
        String code = result;
        String tenantId = null;
        if(result.startsWith("http")){
            Uri uri = Uri.parse(result);

            String host = uri.getHost();
            Log.e("扫描分享","host="+host+",url="+uri.toString());
            if("h5.books.example".equals(host)||"test.books.example".equals(host)){

              //判断路径，bookcity/fusion 走页面跳转
                String path = uri.getPath();
                // bookcity/fusion links jump with the id query value and record both scan events.
                // bid, code and tenantId are then all null, so the method ends at the empty
                // tenantId check.
                if(path.contains("bookcity/fusion")){
                    String qo_id = uri.getQueryParameter("id");
                    Intent intent =new Intent();
                    intent.putExtra("id",qo_id);
                    PluginRely.jump(20,intent);

                    BuryingPointAPI.trackShow(new JsonObject().put("page", "bookScanPage").put("data", "effectiveScanning"));
                    BuryingPointAPI.trackShow(new JsonObject().put("page", "bookScanPage").put("data", "bookEffectiveScanning"));
                    code = null;

                }else if(path.contains("book/detail")||path.contains("book/audio")){
                    bid = uri.getQueryParameter("bid");
                    code = null;
                }else {
                    // A URL on an accepted host with no tenantId keeps code as the full URL, so it
                    // is posted to the scan API like a plain code.
                    tenantId = uri.getQueryParameter("tenantId");
                    if(!TextUtils.isEmpty(tenantId)){
                        code=null;
                    }
                }
            }else {
                ScanActivity.showInvalidScanDialog(0,activity);
                return;
            }

        }



        // The routes below are tried in the order bid, code, tenantId, and each one returns, so at
        // most one route runs per scan.
        if (bid != null) {
            PluginRely.openBookDetail(bid, "1.0", "");
            BuryingPointAPI.trackShow(new JsonObject().put("page", "bookScanPage").put("data", "bookEffectiveScanning"));
            return;
        }
        if (code != null) {
            activity.showProgressDialog("加载中...");
            JSONObject param = new JSONObject();
            param.put("code", code);
            // A final copy lets the listener pass the original code on. Both outcomes call
            // openScanTarget, with null data on error, so a failed lookup falls back to the
            // recommend page.
            final String scanCode = code;
            new Fetcher.Build<NetInfo<JSONObject>>().setDefHeadContent().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                        @Override
                        public void showError(int requestCode, String tip1) {
                            activity.hideProgressDialog();
                            //失败打开未知书籍类型情况
                            openScanTarget(activity, null, scanCode);
                        }

                        @Override
                        public void showView(NetInfo<JSONObject> response, boolean isFirstFetch) {
                            activity.hideProgressDialog();
                            //跳转到书籍详情
                            openScanTarget(activity, response.getData(), scanCode);
                        }
                    })
                    .setJsonParams(param.toJSONString())
                    .build(TenantScanHandler.this::parseNetInfo)
                    .fetch_Post(UrlManager.getBasePath() + "/api/front/book/scan");

            BuryingPointAPI.trackShow(new JsonObject().put("page", "bookScanPage").put("data", "effectiveScanning"));
            return;
        }
        if (TextUtils.isEmpty(tenantId)) {
            return;
        }
        //该机构是当前机构，则提示
        boolean need = tenantId.equals((UserDataManager.getInstance().getCurrentTenantId())+"");
        if (need) {
            showAlreadyInTenantDialog(activity);
        } else {
            //校验机构是否存在
            loadTenantInfo(activity,tenantId);
        }
    }

    /**
     * Parser handed to the fetch builder; it reads the body as a NetInfo wrapping a fastjson
     * JSONObject, which showView then gets from response.getData().
     */
    private NetInfo parseNetInfo(String s) {
        return JSON.parseObject(s, new TypeReference<NetInfo<JSONObject>>() {});
    }

    /**
     已是本机构了的提示对话框
     */
    public final void showAlreadyInTenantDialog(BaseActivity<?> activity) {
        // Single-button notice: the left button is hidden and the right one only dismisses the
        // dialog.
        new CenterCommentDialog(activity)
                .setTitle("友情提示")
                .setContent("当前就在此机构")
                .left(view -> hideLeftButton(view))
                .setRight("确定")
                .setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClick(BaseDialog dialog, int i, View view) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void hideLeftButton(TextView view) {
        view.setVisibility(View.GONE);
    }
    
    /**
     是否切换机构对话框
     @param tenant
     */
    public final void showSwitchDialog(BaseActivity<?> activity,Tenant tenant) {
        new CenterCommentDialog(activity)
                .setTitle("切换机构")
                .setContent("是否切换到《" + tenant.getName() + "》机构")
                .setLeft("取消").setRight("切换")
                .setOnDialogClickListener((dialog, i,v) -> onSwitchDialogClick(activity,tenant, dialog, i,v)).show();
    }
    
    /**
     * Looks up a scanned tenant id without touching the pending activity or tenant, which are only
     * set once the user confirms the switch dialog.
     */
    public final void loadTenantInfo(BaseActivity<?> activity, String tenantId) {
        //请求机构信息
        activity.showProgressDialog("请求机构信息中...");
        Account.requestTenantInfo(tenantId, new Fetcher.OnFetchFinishListener<NetInfo<Tenant>>() {
            @Override
            public void showError(int requestCode, String str) {
                // The server's message is dropped in favour of a fixed toast; a success with no
                // tenant data also ends up here.
                activity.hideProgressDialog();
                PluginRely.showToast("机构信息获取失败");
            }

            @Override
            public void showView(NetInfo<Tenant> response, boolean isFirstFetch) {
                activity.hideProgressDialog();
                Tenant responseTenant = response.getData();
                if (responseTenant == null) {
                    //无该机构信息
                    showError(-1, Fetcher.NO_WEB);
                    return;
                }
                //是否切换该账号
                showSwitchDialog(activity, responseTenant);
            }
        });
    }

    /**
     跳转到扫描目标
     @param result          结果
     @param code            二维码
     */
    public final void openScanTarget(BaseActivity<?> activity,JSONObject result, String code) {
        if (result != null) {
            // Type 20 opens the detail page with 4 as the last argument and any other type with 0;
            // both record a book scan event.
            if(result.getIntValue("type")==20){
                PluginRely.openBookDetail(result.getString("id"), result.getString("bookType"),4);

            }else
            PluginRely.openBookDetail(result.getString("id"), result.getString("bookType"),0);
            BuryingPointAPI.trackShow(new JsonObject().put("page", "bookScanPage").put("data", "bookEffectiveScanning"));
        } else {

            // With no lookup data, the plugin's recommend page opens in a new activity and
            // receives the scanned code in its extras.
            String recommendUrl = Router.makePluginUrl("meta_bookstore") + "/recommend";
            Bundle extras = new Bundle();
            extras.putString("url", recommendUrl);
            extras.putInt("type", 1);
            extras.putString("code", code);
            extras.putBoolean("newActivity", true);

            Router.startActivityOrFragment(activity, recommendUrl, extras);
        }
    }
   
    @Override
    public void hideProgressDialog() {
        // Delegates to the activity stored by chooseTenant; these BindListener callbacks expect
        // that field to be set.
        activity.hideProgressDialog();
    }
    
    @Override
    public void showProgressDialog(String msg) {
        activity.showProgressDialog(msg);
    }
    
    @Override
    public Activity getActivity() {
        return activity;
    }
}
