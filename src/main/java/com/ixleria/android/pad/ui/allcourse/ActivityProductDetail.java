/*
 * Shows a course product's detail page in a web view and lets the user favourite or share it.
 * onCreate reads the product from the intent extra, fills the title bar, sends asynchronous
 * requests for the protocol flag and the favourite state, prepares the share content and loads the
 * page built by getLoadUrl. Network callbacks never touch views; they post messages whose what
 * code selects a branch of onHandleMsg, with obj carrying a Boolean outcome or an error text. The
 * favourite icon's tag holds the shared state that onClick reads to choose between adding and
 * removing, and a login broadcast resets it and queries again.
 */
package com.ixleria.android.pad.ui.allcourse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.Product;
import com.ixleria.android.pad.bean.ProductNew;
import com.ixleria.android.pad.bean.ProtocolResponse;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.ui.common.CustomWebView;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;
import com.ixleria.android.pad.ui.login.ActivityLoginAndReg;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.lib.ui.widget.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 产品详情
 */
@ContentView(R.layout.activity_product_detail)
public class ActivityProductDetail extends ActivityBase implements View.OnClickListener {

	@InjectView(R.id.iv_back)
    private ImageView mBtnBack;
	@InjectView(R.id.iv_protocol_product)
	private ImageView mProtocol;
	@InjectView(R.id.tv_poductdetail_title)
	private TextView mTitle;
	@InjectView(R.id.tv_productdetail_subtitle)
	private TextView mSubTitle;
	@InjectView(R.id.iv_on_fav)
	private ImageView mOnFav;
	@InjectView(R.id.iv_on_share)
	private ImageView mOnShare;
	@InjectView(R.id.rl_title)
	private RelativeLayout mLayoutTitle;
	@InjectView(R.id.google_now)
	private SmoothProgressBar mProgressBar;
	
	//WebView
	@InjectView(R.id.webview_product_detail)
	private CustomWebView mWebView;
	
	//产品信息
	private String product_id;
	/**
	 * Together with product_id these are set once in onCreate from the intent's product and stay
	 * null when that extra is absent; every request parameter map, the page address and the share
	 * text are built from them.
	 */
	private String product_name;
	private String product_intro;
	private String product_version;
	
	/**
	 * Message.what codes passed from the network callbacks to onHandleMsg; each must stay distinct
	 * because the switch matches on them.
	 */
	private static final int MSG_ID_SHOW_PROGRESS = 0;
	private static final int MSG_ID_STOP_PROGRESS = 1;
	private static final int MSG_ID_UPDATE_PROTOCOL = 2;
	private static final int MSG_ID_SHOW_ERROR = 3;
	private static final int MSG_ID_ON_FAV = 4;
	private static final int MSG_ID_REMOVE_FAV = 5;
	private static final int MSG_ID_QUERY_FAV = 6;
	
	/**
	 * Tag values stored on mOnFav. TAG_NULL means the favourite state is not yet confirmed;
	 * onClick matches neither add nor remove for it, so a logged-in user's taps on the icon do
	 * nothing until queryFav's answer replaces the tag.
	 */
	private static String TAG_NULL = "null";
	private static String TAG_ON_FAV = "onfav";
	private static String TAG_NONE_FAV = "nofav";
	
	/**
	 * Its filter gets the login-success action in onCreate, before onStart registers the receiver
	 * with it.
	 */
	private LoginReceiver mLoginReceiver;
	private IntentFilter mLoginFilter = new IntentFilter();
	
	
	/**
	 * Built on the first share tap and reused afterwards, so its button listeners are attached
	 * only once.
	 */
	private PopupWindow mPopupWindow;
	
	/**
	 * Created in initOpenPlatformConfig only when the intent carries a product; the Sina, Renren
	 * and QQ buttons post through it with the text from generateShareContent.
	 */
	private UMSocialService mController;
	
	 private String mShareTitle = "示例在线移动课堂－随时随地移动学习";
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        
        mLoginFilter.addAction("com.ixleria.android.pad.login.success");
        mLoginReceiver = new LoginReceiver();
        
        
        mTitle.setOnClickListener(this);
        mOnFav.setOnClickListener(this);
        mOnShare.setOnClickListener(this);
        
        Intent intent = getIntent();
        
        if(intent.getExtras()!=null){
	        if(intent.getExtras().containsKey("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product")){
	        	
	        	// The extra may hold either of two Parcelable product types; anything that is not
	        	// a Product is read as ProductNew.
	        	if(intent.getParcelableExtra("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product") instanceof Product){
	        		Product product = intent.getParcelableExtra("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product");
	        		product_id = product.getProductId();
		            product_name = product.getName();
		            product_intro = product.getIntro();
		            product_version = product.getVersionId();
	        	}else{
	        		ProductNew product = intent.getParcelableExtra("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product");
	        		product_id = product.getProductId();
		            product_name = product.getName();
		            product_intro = product.getIntro();
		            //版本号优先取verionId，为空时取versionId
		            if(product.getVerionId()==null){
		            	product_version=product.getVersionId();
		            }else{
		            	product_version=product.getVerionId();
		            }
		            
	        	}

	            mTitle.setText(product_name);
	            mSubTitle.setText(product_intro);
	            // Set before queryFav is sent, so a tap during the query is ignored; the query's
	            // result message replaces it with a real state.
	            mOnFav.setTag(TAG_NULL);
	            
	            //协议检测
	            judgeProtocol();
	            //检测是否已收藏
	            queryFav();
	            
	            // Runs after the product fields are filled, because the share content embeds
	            // product_name and the address built from product_id and product_version.
	            initOpenPlatformConfig();
	        }
        }
        
        mWebView.init();
        mWebView.canGoBack();
		mWebView.canGoForward();
		
		//progress
		mWebView.setProgressBar(mProgressBar);
		
		//bind event
		mBtnBack.setOnClickListener(this);
		
		// Without a product id there is no address to build, so the web view is left empty.
		if(product_id!=null){
			loadURL(getLoadUrl());
		}
        
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Both onPause and onStop pause the web view; onResume is where it is resumed.
    	mWebView.onPause();
    };
    
    @Override
    protected void onStop() {
    	super.onStop();
    	mWebView.onPause();
    };
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// While registered, a login-success broadcast makes LoginReceiver re-run queryFav for the
    	// newly signed-in session.
    	registerLoginReceiver();
    };
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unRegisterReceiver();
    };
    
    //注册登录广播接收者
    private void registerLoginReceiver(){
    	registerReceiver(mLoginReceiver, mLoginFilter);
    }
    
    //解除注册广播接收者
    private void unRegisterReceiver(){
    	unregisterReceiver(mLoginReceiver);
    }
    
    //配置分享内容和分享APP
    private void initOpenPlatformConfig() {
        // Obtains the social service used by the platform share buttons and stores the generated
        // text as the content they post.
        mController = UMServiceFactory.getUMSocialService("com.ixleria.android.pad",RequestType.SOCIAL);
        // 设置分享内容
        mController.setShareContent(generateShareContent());
	}
    
    //生成分享内容
    private String generateShareContent(){
    	
    	// The fixed promotional sentence gets product_name inserted and the page address from
    	// getLoadUrl appended; the same text serves platform shares, the email body and the
    	// clipboard copy.
    	StringBuilder builder = new StringBuilder("我正在手机上使用＃示例在线＃移动应用，正在听");
        
        builder.append(product_name).append("在线课程，感觉还不错，推荐给大家！")
        .append(getLoadUrl());
        return builder.toString();
    }
    
    
    
    //获得加载的URL
    private String getLoadUrl(){
    	// The base page gets both ids as query parameters; for product_id "12" and version "3" it
    	// ends in "?product_id=12&version_id=3". String.valueOf turns a null field into the text
    	// "null".
    	StringBuilder builder = new StringBuilder("http://m.courses.example/pad/index2.jsp");
    	builder.append("?product_id=")
    	.append(String.valueOf(product_id))
    	.append("&")
    	.append("version_id=")
    	.append(String.valueOf(product_version));
    	return builder.toString();
    }
    
    //加载网址
    private void loadURL(String url){
    	// Clearing history first means pages visited before this load cannot be reached by
    	// onBackPressed.
    	mWebView.clearHistory();
    	mWebView.loadUrl(url);
    }

	@Override
	protected void onHandleMsg(Message msg) {
		// Each branch runs the view update for one network outcome; obj is a Boolean for the
		// protocol and favourite codes and a String for errors.
		switch (msg.what) {
		case MSG_ID_SHOW_PROGRESS:
			showProgress();
			break;
		case MSG_ID_STOP_PROGRESS:
			stopProgress();
			break;
		case MSG_ID_UPDATE_PROTOCOL:
			boolean flag = false;
			if(msg.obj != null){
				// A null obj counts as false and hides the protocol icon, though judgeProtocol
				// only ever sends true.
				flag = (Boolean) msg.obj;
			}
			mProtocol.setVisibility(flag?View.VISIBLE:View.GONE);
			break;
		case MSG_ID_SHOW_ERROR:
			String error = (String) msg.obj;
			ToastFactory.showToast(IxleriaApp.getInstance(), error);
			break;
		case MSG_ID_ON_FAV:
			boolean succ = false;
			if(msg.obj != null){
				succ = (Boolean) msg.obj;
			}
			// On failure the tag returns to TAG_NONE_FAV, so the next tap tries adding again.
			mOnFav.setTag(succ?TAG_ON_FAV:TAG_NONE_FAV);
			if(succ){
				mOnFav.setPressed(true);
				mOnFav.setImageResource(R.drawable.btn_mark_f);
				ToastFactory.showToast(mContext, "添加收藏成功");
                // Sent only after a successful change, so receivers of this action learn that the
                // favourite set changed.
                Intent intent = new Intent();
	    		intent.setAction("com.koolean.android.pad.on_fav");
	    		sendBroadcast(intent);
			}else{
				mOnFav.setPressed(false);
				mOnFav.setImageResource(R.drawable.btn_mark);
				ToastFactory.showToast(mContext, "添加收藏失败");
			}
			break;
		case MSG_ID_REMOVE_FAV:
			boolean removed = false;
			if(msg.obj != null){
				removed = (Boolean) msg.obj;
			}
			// A failed removal keeps TAG_ON_FAV and the marked image, so the next tap tries
			// removing again.
			mOnFav.setTag(removed?TAG_NONE_FAV:TAG_ON_FAV);
			if(removed){
				mOnFav.setPressed(false);
				mOnFav.setImageResource(R.drawable.btn_mark);
				ToastFactory.showToast(mContext, "取消收藏成功");
                Intent intent = new Intent();
	    		intent.setAction("com.koolean.android.pad.on_fav");
	    		sendBroadcast(intent);
			}else{
				mOnFav.setPressed(true);
				mOnFav.setImageResource(R.drawable.btn_mark_f);
				ToastFactory.showToast(mContext, "取消收藏失败");
			}
			break;
		case MSG_ID_QUERY_FAV:
			boolean isFav = false;
			if(msg.obj != null){
				isFav = (Boolean) msg.obj;
			}
			// Only the query result makes the icon clickable; unlike add and remove, it sets the
			// state silently without a toast.
			mOnFav.setClickable(true);
			mOnFav.setTag(isFav?TAG_ON_FAV:TAG_NONE_FAV);
			if(isFav){
				mOnFav.setPressed(true);
				mOnFav.setImageResource(R.drawable.btn_mark_f);
			}else{
				mOnFav.setPressed(false);
				mOnFav.setImageResource(R.drawable.btn_mark);
			}
			break;
		default :
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Both the back icon and the title text close the screen.
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_poductdetail_title:
			this.finish();
			break;
		case R.id.iv_on_fav:
			//先判断是否已登录
			if(TextUtil.isEmpty(PreferencesCommons.getInstance(mContext).getSid())){
				ToastFactory.showToast(mContext, "需要登录后才能收藏");
				startActivity(new Intent(this,ActivityLoginAndReg.class));
			}else if(mOnFav.getTag().equals(TAG_NONE_FAV)){
                onFav();	
			}else if(mOnFav.getTag().equals(TAG_ON_FAV)){
				removeFav();
			}
			break;
		case R.id.iv_on_share:
			showSharePopUpWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检测协议
	 */
	private void judgeProtocol() {
		// Only a zero response code with the product flag set shows the protocol icon; the failure
		// callbacks are empty, so errors leave the icon as the layout defines it.
		Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        params.put("product_id", product_id);
		params.put("version_id", product_version);
		NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("http://mobi.courses.example/product/isproductoraccountacctive", params, null, 
				new JSONInterpret() {
					
					@Override
					public void sidInvalid() {
						
					}
					
					@Override
					public void noNetwork() {
						
					}
					
					@Override
					public void networkException(NetworkException e) {
							
					}
					
					@Override
					public void launchProgress() {
					}
					
					@Override
					public void interpret(String json) {
						// The generic response bean is read first for the code; the
						// protocol-specific bean is parsed from the same JSON only when the code
						// is 0.
						BeanResponse response = JsonUtil.getResponseBean(json);
						if(response.getCode()==0){
							ProtocolResponse response2 = ProtocolResponse.getResponse(json);
							if(response2.isProductFlag()){
								mBaseHandler.obtainMessage(MSG_ID_UPDATE_PROTOCOL,true).sendToTarget();
							}
						}
					}
					
					@Override
					public void cancelProgress() {
					}
				});
	}
	
	//查询是否已收藏
	private void queryFav(){
		// Sends the session, product and version; launchProgress and cancelProgress show and stop
		// the progress bar through messages, and no-network or exception callbacks post a toast
		// text.
		Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        params.put("product_id", product_id);
		params.put("version_id", product_version);
		NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("http://mobi.courses.example/product/checkhavecollect", params, null, 
				new JSONInterpret() {
					
					@Override
					public void sidInvalid() {
						
					}
					
					@Override
					public void noNetwork() {
						mBaseHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_no_network)).sendToTarget();
					}
					
					@Override
					public void networkException(NetworkException e) {
						mBaseHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_network_exception)).sendToTarget();		
					}
					
					@Override
					public void launchProgress() {
						mBaseHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
					}
					
					@Override
					public void interpret(String json) {
						BeanResponse response = JsonUtil.getResponseBean(json);
						// A non-zero code posts nothing, leaving the tag at TAG_NULL and the icon
						// ignoring taps.
						if(response.getCode()==0){
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// optBoolean yields false when obj is missing or not a boolean, which
							// reports the product as not favourited.
							if(jsonObject.optBoolean("obj")){
								mBaseHandler.obtainMessage(MSG_ID_QUERY_FAV,true).sendToTarget();
							}else{
								mBaseHandler.obtainMessage(MSG_ID_QUERY_FAV,false).sendToTarget();
							}
						}
					}
					
					@Override
					public void cancelProgress() {
						mBaseHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
					}
				});
	}
	
	//添加收藏
	private void onFav(){
		// Same parameters and progress handling as queryFav, but every outcome, including a
		// non-zero code, posts MSG_ID_ON_FAV so the icon and tag are always refreshed.
		Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        params.put("product_id", product_id);
		params.put("version_id", product_version);
		NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("http://mobi.courses.example/product/add_usercollect", params, null, 
				new JSONInterpret() {
					
					@Override
					public void sidInvalid() {
						
					}
					
					@Override
					public void noNetwork() {
						mBaseHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_no_network)).sendToTarget();
					}
					
					@Override
					public void networkException(NetworkException e) {
						mBaseHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_network_exception)).sendToTarget();		
					}
					
					@Override
					public void launchProgress() {
						mBaseHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
					}
					
					@Override
					public void interpret(String json) {
						BeanResponse response = JsonUtil.getResponseBean(json);
						if(response.getCode()==0){
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Both "suc" and "alreadyCollected" count as success, since the
							// product ends up favourited either way; any other obj value is
							// failure.
							if(jsonObject.optString("obj").equals("suc")){
								mBaseHandler.obtainMessage(MSG_ID_ON_FAV,true).sendToTarget();
							}else if(jsonObject.optString("obj").equals("alreadyCollected")){
								//如果已收藏
								mBaseHandler.obtainMessage(MSG_ID_ON_FAV,true).sendToTarget();
							}else{
								mBaseHandler.obtainMessage(MSG_ID_ON_FAV,false).sendToTarget();
							}
						}else{
							mBaseHandler.obtainMessage(MSG_ID_ON_FAV,false).sendToTarget();
						}
					}
					
					@Override
					public void cancelProgress() {
						mBaseHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
					}
				});
	}
	
	//取消收藏
	private void removeFav(){
		// Mirrors onFav against the delete endpoint and always answers with MSG_ID_REMOVE_FAV.
		Map<String, String> params = new HashMap<String, String>();
        params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
        params.put("product_id", product_id);
		params.put("version_id", product_version);
		NetworkManager.getInstance(IxleriaApp.getInstance()).asyncPostRequest("http://mobi.courses.example/product/delete_usercollect", params, null, 
				new JSONInterpret() {
					
					@Override
					public void sidInvalid() {
						
					}
					
					@Override
					public void noNetwork() {
						mBaseHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_no_network)).sendToTarget();
					}
					
					@Override
					public void networkException(NetworkException e) {
						mBaseHandler.obtainMessage(MSG_ID_SHOW_ERROR, IxleriaApp.getInstance().getResources().getString(R.string.code_network_exception)).sendToTarget();		
					}
					
					@Override
					public void launchProgress() {
						mBaseHandler.sendEmptyMessage(MSG_ID_SHOW_PROGRESS);
					}
					
					@Override
					public void interpret(String json) {
						BeanResponse response = JsonUtil.getResponseBean(json);
						if(response.getCode()==0){
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only "suc" counts as a removal; any other obj value leaves the
							// product marked as favourited.
							if(jsonObject.optString("obj").equals("suc")){
								mBaseHandler.obtainMessage(MSG_ID_REMOVE_FAV,true).sendToTarget();
							}else{
								mBaseHandler.obtainMessage(MSG_ID_REMOVE_FAV,false).sendToTarget();
							}
						}else{
							mBaseHandler.obtainMessage(MSG_ID_REMOVE_FAV,false).sendToTarget();
						}
					}
					
					@Override
					public void cancelProgress() {
						mBaseHandler.sendEmptyMessage(MSG_ID_STOP_PROGRESS);
					}
				});
	}
	
	
	/**
	 * Shows the bar before starting its animation; stopProgress animates it out and then makes it
	 * INVISIBLE, so it keeps its layout space.
	 */
	private void showProgress(){
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.progressiveStart();
        }
    }
    
    private void stopProgress(){
    	if (mProgressBar != null) {
    		mProgressBar.progressiveStop();
    		mProgressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    //分享产品
    private void doShare(String productName){
    	ToastFactory.showToast(mContext, "打开分享");
    	UMSocialService controller = UMServiceFactory.getUMSocialService("com.ixleria.android.pad",
    	        RequestType.SOCIAL);
 
    	 // 设置分享内容
    	controller.setShareContent(productName);
    	controller.shareEmail(mContext);
    }
    
    //显示一个分享的PopUpWindow
    private void showSharePopUpWindow(){
    	// A second tap on the share icon while the popup is showing only closes it.
    	if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			return;
		}else{
			if(mPopupWindow == null){
				// Inflated once; the layout supplies the five share buttons looked up below.
				LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(
						R.layout.popup_share, null);
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
				layout.setBackgroundResource(R.drawable.bg_share_popup);
				LinearLayout btnShareSina = (LinearLayout) layout.findViewById(R.id.btn_share_sina);
				LinearLayout btnShareRenren = (LinearLayout) layout.findViewById(R.id.btn_share_renren);
				LinearLayout btnShareMail = (LinearLayout) layout.findViewById(R.id.btn_share_mail);
				LinearLayout btnShareQQ = (LinearLayout) layout.findViewById(R.id.btn_share_qq);
				LinearLayout btnShareCopy = (LinearLayout) layout.findViewById(R.id.btn_share_copy);
				
				//分享到新浪
				btnShareSina.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each button closes the popup before starting its action.
						mPopupWindow.dismiss();
						// Posts the content set in initOpenPlatformConfig; the listener ignores
						// start and completion, so no result is shown to the user.
						mController.postShare(mContext, SHARE_MEDIA.SINA,
								new SocializeListeners.SnsPostListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
									}
						});
					}
				});
				
				//分享到人人
				btnShareRenren.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						mController.postShare(mContext, SHARE_MEDIA.RENREN,
								new SocializeListeners.SnsPostListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
									}
						});
					}
				});
				
				//发送邮件
				btnShareMail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						// Empty address and subject leave both for the user to fill in the mail
						// app; the body comes from generateShareContent.
						sendEmail("","",product_name);
					}
				});
				
				//分享到QQ
				btnShareQQ.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						mController.postShare(mContext, SHARE_MEDIA.TENCENT,
								new SocializeListeners.SnsPostListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
									}
						});
					}
				});
				
				//复制
				btnShareCopy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						// The copied text is the same share content that the other platforms post.
						ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				        clip.setText(generateShareContent());
				        ToastFactory.showToast(mContext, "已复制到剪切板");
					}
				});
				
				// The final true makes the popup focusable; together with the background drawable
				// this lets a touch outside it dismiss it.
				mPopupWindow = new PopupWindow(layout,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT, true);
		    	mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_share_popup));
		    	
		    	Rect frame = new Rect();
		    	// 获取可见区域
		    	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		    	mPopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);        	
			}
		}
    	// Anchored below the title bar and shifted right by the screen width stored on the
    	// application class.
    	mPopupWindow.showAsDropDown(mLayoutTitle, IxleriaApp.mScreenWidth, 0);
    }
    
    /**
     * 调用第三方应用分享邮件
     * @param emailAddress  邮件地址
     * @param emailSubject  邮件标题
     * @param emailText     未使用，邮件内容由generateShareContent生成
     */
    private void sendEmail(String emailAddress, String emailSubject, String emailText) {
        // ACTION_SENDTO with a mailto: address limits the handlers to mail apps; with an empty
        // address the data is just "mailto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"+emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, generateShareContent());        
        
        if(Intent.createChooser(intent, "请选择邮件发送软件")!=null){
        	// Wrapping in a chooser lets the user pick a mail app each time instead of a saved
        	// default.
        	startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
        }else{
        	ToastFactory.showToast(mContext, "未找到邮件发送软件");
        }
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	mWebView.onResume();
    }
    
    //onBackPressed
    @Override
    public void onBackPressed() {
    	// Back first walks the web view's own history and closes the screen only when no earlier
    	// page remains.
    	if(mWebView.canGoBack()){
    		mWebView.goBack();
    	}else{
    		this.finish();
    	}
    	
    }
    
    //登录广播接收者
    class LoginReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting to TAG_NULL blocks favourite taps until the new query answers, so the icon
			// cannot act on the previous session's state.
			mOnFav.setTag(TAG_NULL);
			queryFav();
		}
    	
    }
}
