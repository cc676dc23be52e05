/*
 * Shows and edits the signed-in user's profile. When the view is created it loads the avatar, from
 * the local cache or else from the server, and requests the profile data, whose reply reaches the
 * views through the handler as MSG_UPDATE_VIEW. Real name, mobile and QQ are edited in a second
 * panel, and that panel's title text is the mode that modifyInfo reads to pick the field; sex is
 * chosen in a two-item dialog. Each edit goes out through updateUserInfo, and a successful reply
 * comes back as MSG_MODIFY_SUCCESS, where the is_sex flag decides which label is refreshed. Avatar
 * photos are requested through the parent fragment, arrive in onActivityResult and are sent by
 * uploadAvatar.
 */
package com.ixleria.android.pad.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanResponse;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.bean.SelectItem;
import com.ixleria.android.pad.bean.UserInfo;
import com.ixleria.android.pad.bean.UserInfoResponse;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.lib.CircularImage;
import com.ixleria.android.pad.tools.JsonUtil;
import com.ixleria.android.pad.tools.IxleriaTextUtil;
import com.ixleria.android.pad.tools.MyLog;
import com.ixleria.android.pad.tools.Utility;
import com.ixleria.android.pad.ui.common.KooMutilChoiceDialog;
import com.ixleria.android.pad.ui.common.Two_Choice_Dialog;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;
import com.ixleria.android.pad.ui.main.ActivityMain;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.JSONInterpret;
import net.ixleria.lib.net.NetworkException;
import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Listens to its own rows and buttons, and to Two_Choice_Dialog's confirm and cancel callbacks for
 * the sex choice.
 */
public class FragmentPersonData extends FragmentBase implements View.OnClickListener,Two_Choice_Dialog.OnSelectListener{

    @InjectView(R.id.btn_back)
    TextView mBtn_back;
    @InjectView(R.id.common_title)
    TextView mFragment_title;
    @InjectView(R.id.person_data_layout)
    RelativeLayout mFirstLayout;
    @InjectView(R.id.person_data_three_layout)
    RelativeLayout mThree_layout;

    @InjectView(R.id.layout_avatar)
    RelativeLayout layout_avatar;
    @InjectView(R.id.layout_real_name)
    RelativeLayout layout_real_name;
    @InjectView(R.id.layout_sex)
    RelativeLayout layout_sex;
    @InjectView(R.id.layout_birthday)
    RelativeLayout layout_birthday;
    @InjectView(R.id.layout_mobile)
    RelativeLayout layout_mobile;
    @InjectView(R.id.layout_qq)
    RelativeLayout layout_qq;
    @InjectView(R.id.layout_name)
    RelativeLayout layout_name;
    @InjectView(R.id.person_data_three_btn_sure)
    Button mThree_Btn_sure;
    
    @InjectView(R.id.birthday_text)
    TextView mBirthday_text;
    @InjectView(R.id.real_name_text)
    TextView mReal_name_text;
    @InjectView(R.id.person_data_three_edit)
    EditText mThree_edit;
    @InjectView(R.id.sex_text)
    TextView mSex_text;
    @InjectView(R.id.mobile_text)
    TextView mMobile_text;
    @InjectView(R.id.person_data_three_err_text)
    TextView mThree_error_text;
    @InjectView(R.id.name_text)
    TextView mName_text;
    @InjectView(R.id.qq_text)
    TextView mQQ_text;
    
    @InjectView(R.id.img_avatar)
    CircularImage mCircularImage;

    /**
     * Created on the first sex change and reused afterwards, so its listener is attached only
     * once.
     */
    private Two_Choice_Dialog mChoice_dialog;

    private BeanUser mUser;
    
    private PreferencesCommons mPreferencesCommons;

	private FragmentPersonCommon mParentFragment;
	
	/**
	 * Two entries, index 0 男 and index 1 女, built lazily by initChoiceDialog and handed to the
	 * dialog; their selection flags are reset on each open.
	 */
	private ArrayList<SelectItem> mSelectItems;
	
	private static final int MSG_UPDATE_VIEW = 10;
	private static final int MSG_MODIFY_SUCCESS = 11;
	
	/**
	 * Set true by onConfirm and false by the sure button; MSG_MODIFY_SUCCESS reads it to tell
	 * which kind of edit succeeded, so it reflects only the most recent request.
	 */
	private boolean is_sex;
	/**
	 * Dialog choice held until the server confirms; only then is it copied to the sex row.
	 */
	private String curr_sex;
	
	private ActivityMain mActivityMain;
	
    /**
     * Last picked or captured image; the upload success callback displays this field, not the
     * argument that was passed to uploadAvatar.
     */
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_person_data,null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPreferencesCommons = PreferencesCommons.getInstance(getActivity());
        // The cast requires this fragment to sit inside FragmentPersonCommon; under any other
        // parent it throws ClassCastException here.
        mParentFragment = (FragmentPersonCommon) getParentFragment();
        mActivityMain = (ActivityMain) getActivity();
        
        layout_avatar.setOnClickListener(this);
        layout_birthday.setOnClickListener(this);
        layout_real_name.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_birthday.setOnClickListener(this);
        // The birthday row is hidden even though it gets a listener, and onClick has no case for
        // it.
        layout_birthday.setVisibility(View.GONE);
        layout_qq.setOnClickListener(this);
        layout_mobile.setOnClickListener(this);
        mFragment_title.setText("个人资料");
        // The back button is visible only while the edit panel is open: initThreeLayout shows it
        // and finishThreeLayout hides it.
        mBtn_back.setVisibility(View.GONE);
        mBtn_back.setOnClickListener(this);
        mThree_Btn_sure.setOnClickListener(this);

        mActivityMain = (ActivityMain) getActivity();
        // The avatar load and the profile request are independent asynchronous calls, so either
        // may finish first.
        initAvatar();
        getUserInfo();
    }
    
    private void initAvatar(){
    	// Cached avatar URL keyed by the stored user id; when it is empty the server is asked
    	// instead.
    	String avatarKey = GreenDaoHelper.getInstance().getAvatar(Long.valueOf(mPreferencesCommons.getUserId()));
    	Log.i(TAG, "initAvatar " + avatarKey);
    	if(!TextUtil.isEmpty(avatarKey)){
    		ImageLoader.getInstance().displayImage(
    				avatarKey,
    				mCircularImage, IxleriaApp.initDisplayImageOptions());
    	}else{
    		fetchUserAvatar();
    	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.btn_back:
			finishThreeLayout();
			break;
		case R.id.layout_avatar://更改头像
			// Offers local album and camera; the listener below runs the camera for R.id.tv_femal
			// and the gallery for any other id.
			final KooMutilChoiceDialog choiceDialog = new KooMutilChoiceDialog(getActivity(),"本地相册", "相机拍照");
			choiceDialog.show();
			choiceDialog.setOnDialogListener(new KooMutilChoiceDialog.MyItemClickListener() {
				
				@Override
				public void onClick(int viewId) {
					if(viewId == R.id.tv_femal){
						takePhotoByCam();
					}else{
						takePhotoByGallery();
					}
				}
			});
			
			break;
        // All three rows share one edit panel; the clicked id picks its title and hint.
        case R.id.layout_real_name://更改真实姓名
        case R.id.layout_mobile://更改电话
        case R.id.layout_qq:
        	initThreeLayout(v.getId());
            break;
        case R.id.layout_sex://更改性别
        	// The current label preselects the matching dialog item.
        	initChoiceDialog(mSex_text.getText().toString());
            break;
        case R.id.person_data_three_btn_sure:
        	// Cleared here so that a successful reply is treated as a text-field edit, even after
        	// an earlier sex change set it.
        	is_sex = false;
        	modifyInfo(is_sex);
        	break;
        default:
            break;
    	}		
	}
    
    /**
     * An empty label selects 男 without clearing the other flag. A non-empty label selects exactly
     * the item whose text equals it, so a label matching neither item leaves both unselected.
     */
    private void initChoiceDialog(String sex){
    	if(mSelectItems == null){
    		mSelectItems = new ArrayList<SelectItem>();
    		for(int i=0;i<2;i++){
    			SelectItem item = new SelectItem();
    			item.setIndex(i);
    			if(i == 0){
    				item.setPath("男");
    			}else {
    				item.setPath("女");
				}
    			mSelectItems.add(item);
			}
    	}
    	if(TextUtil.isEmpty(sex)){
        	mSelectItems.get(0).setIs_selected(true);
    	}else{
    		for(SelectItem item:mSelectItems){
    			if(sex.equals(item.getPath())){
    				item.setIs_selected(true);
    			}else {
    				item.setIs_selected(false);
    			}
    		}
    	}
    	
    	if(mChoice_dialog == null){
    		mChoice_dialog = Two_Choice_Dialog.getInstance(mSelectItems);
    		mChoice_dialog.setOnSelectListener(this);
    	}
    	mChoice_dialog.show(getFragmentManager(), "choice");
    }
    
    /**
     * With is_update false, validates the edit text and sends it; with true, copies it into the
     * row label after the server has accepted it. The branch is chosen by comparing the panel
     * title with the strings initThreeLayout sets, so the title must still hold one of them when
     * this runs; any other title does nothing.
     */
    private void modifyInfo(boolean is_update){
    	String title = mFragment_title.getText().toString();
    	String value = mThree_edit.getText().toString().trim();
    	if(title.equals("真实姓名")){
    		if(!is_update){
    			if(IxleriaTextUtil.isValidRealName(value)){
    				updateUserInfo("realname", value);
    			}else{
    				mThree_error_text.setText("请输入真实姓名");
    			}
    		}else{
    			mReal_name_text.setText(changeRealName(value));
    		}
    	}else if(title.equals("电话")){
    		if(!is_update){
    			if(IxleriaTextUtil.phoneFormat(value)){
    				updateUserInfo("mobile", value);
    			}else{
    				mThree_error_text.setText("输入手机号码不正确");
    			}
    		}else{
    			mMobile_text.setText(value);
    		}
    	}else if(title.equals("QQ")){
    		if(!is_update){
    			if(TextUtil.isEmpty(value)){
    				mThree_error_text.setText("请输入QQ号");
    			}else if(value.length() < 5 || value.length() > 12){
    				mThree_error_text.setText("输入QQ不存在");
    			}else{
    				updateUserInfo("qq_number", value);
    			} 
    		}else{
    			mQQ_text.setText(value);
    		}
    	}
    }
    
    /**
     * Names longer than 8 characters are cut to their first 9 plus "...". A 10-character name
     * keeps 9 characters and gets the ellipsis, a 9-character name is kept whole with "..."
     * appended, and 8 or fewer pass unchanged. Null or empty becomes "".
     */
    private String changeRealName(String name){
    	if(TextUtil.isEmpty(name)){
			name = "";
		}else{
			if(name.length() > 8){
				String sub_name = name.substring(0, 9);
				name = sub_name + "...";
			}
		}
    	return name;
    }
    
    private void initThreeLayout(int id){
    	mFirstLayout.setVisibility(View.GONE);
        mThree_layout.setVisibility(View.VISIBLE);
        mBtn_back.setVisibility(View.VISIBLE);
        // Clearing the text and the error each time keeps input from a previously edited field
        // from showing up.
        mThree_edit.setText("");
        mThree_error_text.setText("");
        
        switch (id) {
		case R.id.layout_real_name:
			mFragment_title.setText("真实姓名");
			mThree_edit.setHint("请输入2-20位中英文");
			break;
		case R.id.layout_mobile:
			mFragment_title.setText("电话");
			mThree_edit.setHint("请输入手机号");
			break;
		case R.id.layout_qq:
			mFragment_title.setText("QQ");
			mThree_edit.setHint("请输入QQ号");
			break;
		}
    }
    
    /**
     * The reply goes to jsonInterpret, which passes the parsed user on to the handler.
     */
    private void getUserInfo(){
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", mPreferencesCommons.getSid());
        NetworkManager.getInstance(getActivity()).asyncPostRequest("http://api.example/sns/get_user_info", params, null, jsonInterpret);
    }
    
    private JSONInterpret jsonInterpret = new JSONInterpret() {
        @Override
        public void launchProgress() {
            // 102: show loading
            myHandler.sendEmptyMessage(102);
        }

        @Override
        public void cancelProgress() {
            // 103: hide loading
            myHandler.sendEmptyMessage(103);
        }

        @Override
        public void networkException(NetworkException e) {
            showToast(e);
        }

        @Override
        public void interpret(String json) {
            // Only code 0 updates the view; other codes are dropped without a message.
            UserInfoResponse response = new Gson().fromJson(json,UserInfoResponse.class);
            if(response.getCode() == 0){
                UserInfo user = response.getObj();
                // Views are updated in onHandle through the handler rather than in this callback.
                myHandler.obtainMessage(MSG_UPDATE_VIEW, user).sendToTarget();
            }
        }
        @Override
        public void noNetwork() {
            showToast(TOASTTYPE.NORMAL, "请检查网络连接");
        }
        @Override
        public void sidInvalid() {
        	mActivityMain.showSidInvaildDialog();
        }
    };
    
    private JSONInterpret updateInterpret = new JSONInterpret() {
        @Override
        public void launchProgress() {
        }

        @Override
        public void cancelProgress() {
        }

        @Override
        public void networkException(NetworkException e) {
            // The same message is shown for any failed update, including name, mobile and QQ
            // edits.
            showToast(TOASTTYPE.NORMAL, "网络异常，请重新修改性别");
        }

        @Override
        public void interpret(String json) {
        	BeanResponse reponse = new Gson().fromJson(json, BeanResponse.class);
            if(reponse.getCode() == 0){
            	// Only this message refreshes a label; the toast alone changes nothing on screen.
            	myHandler.sendEmptyMessage(MSG_MODIFY_SUCCESS);
            	showToast(TOASTTYPE.NORMAL, "修改信息成功");
            }else{
            	showToast(TOASTTYPE.NORMAL, "修改信息失败");
            }
        }
        @Override
        public void noNetwork() {
            showToast(TOASTTYPE.NORMAL, "请检查网络连接");
        }
        @Override
        public void sidInvalid() {
        	mActivityMain.showSidInvaildDialog();
        }
    };

    @Override
    public void onHandle(Message msg){
        switch (msg.what) {
        case MSG_UPDATE_VIEW:
            UserInfo response = (UserInfo)msg.obj;
            // Only non-empty fields overwrite a label, so fields the server leaves empty keep
            // whatever the labels already show.
            if(!TextUtil.isEmpty(response.getReal_name())){
            	mReal_name_text.setText(changeRealName(response.getReal_name()));
            }
            
            if(!TextUtil.isEmpty(response.getUser_name())){
            	mName_text.setText(response.getUser_name());
            }

            if(!TextUtil.isEmpty(response.getSex())){
            	// Server code "1" shows 女 and "2" shows 男; any other value leaves the label
            	// unchanged. onConfirm applies the same mapping in reverse.
            	if(response.getSex().equals("1")){
            		mSex_text.setText("女");
            	}
            	if(response.getSex().equals("2")){
            		mSex_text.setText("男");
            	}
            }

            if(!TextUtil.isEmpty(response.getMobile_number())){
            	mMobile_text.setText(response.getMobile_number());
            }

            if(!TextUtil.isEmpty(response.getQq_number())){
            	mQQ_text.setText(response.getQq_number());
            }
            break;
        case MSG_MODIFY_SUCCESS:
        	if(!is_sex){
        		// modifyInfo must run before finishThreeLayout. Finishing resets the title to 个人资料
        		// and clears the edit text, after which modifyInfo would match no branch and the
        		// row would keep its old value.
        		modifyInfo(true);
        		finishThreeLayout();
        	}else {
        		// The sex row changes only here, after the server accepted the code sent by
        		// onConfirm.
        		mSex_text.setText(curr_sex);
			}
			break;
        default:
            break;
        }
    }
    
	@Override
	public void onActivityResult(int reqCode,int code,Intent data){
		switch (reqCode) {
		case Constant.TAKE_PHOTO_REQUEST_CODE:
			if (code==Activity.RESULT_OK) {
	            // The camera wrote the photo to the temp file passed as EXTRA_OUTPUT in
	            // takePhotoByCam, so it is read back from that path as a scaled bitmap.
	            bitmap = FileManager.getScaleBitmap(getActivity(), FileManager.getTempImage().getPath());
                if (bitmap != null) {
                	uploadAvatar(bitmap);
                }
            }
			break;
		case Constant.SELECT_PHOTOS_REQUEST_CODE:
			if (code==Activity.RESULT_OK) {
                // A picker that returns a content URI is decoded from it; otherwise the bitmap in
                // the "data" extra is used. Decoding errors are only printed, and then nothing is
                // uploaded.
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        uploadAvatar(bitmap);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        bitmap = (Bitmap) bundle.getParcelable("data");
                        if (bitmap != null) {
                        	uploadAvatar(bitmap);
                        }
                    }
                }
            }
			break;
		default:
			break;
		}
		// Called after handling, for every request code, so the base class still sees each result.
		super.onActivityResult(reqCode, code, data);
	}
    
    // 请求由父fragment发出：support-v4 不把结果交给嵌套的fragment，FragmentPersonCommon 转回这里
    private void takePhotoByCam(){
		// The camera needs the external-storage temp file as its output, so nothing is launched
		// when storage is not mounted.
		if(!FileManager.isExternalStorageMounted()){
			Toast.makeText(getActivity(), "SD卡不可用", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent= new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

	    	Uri uri= Uri.fromFile(FileManager.getTempImage());
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	    	getParentFragment().startActivityForResult(intent, Constant.TAKE_PHOTO_REQUEST_CODE);
		}
    }
    
    private void takePhotoByGallery(){
    	Intent intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getParentFragment().startActivityForResult(intent, Constant.SELECT_PHOTOS_REQUEST_CODE);	
    }
    
    /**
     * Writes the bitmap to a file and uploads that path with the session id through
     * UploadAvatarTask. The task's events drive the same 102/103 loading messages used by the
     * profile request, and the result display.
     */
    public void uploadAvatar(Bitmap bm) {
        // 0: no network available
        if(NetworkManager.searchNetworkType(IxleriaApp.getInstance()) == 0){
            Toast.makeText(IxleriaApp.getInstance(), "无网络", Toast.LENGTH_SHORT).show();
        }else{
            String path = FileManager.SaveBitmapToFile(bm, getActivity());
            Log.i(TAG, "uploadAvatar " + path);
            UploadAvatarTask task = new UploadAvatarTask();
            task.setResultCallback(new UploadAvatarTask.ResultCallback() {
				@Override
				public void onResult(UploadAvatarTask.UPLOAD_AVATAR_EVENT e) {
					switch (e) {
					case ONPREEXECUTE:
						myHandler.sendEmptyMessage(102);
						break;
					case ONPOSTEXECUTESUCCESS:
						// Shows the field bitmap both on this page and in the main activity's
						// header.
						mCircularImage.setImageBitmap(bitmap);
		                mActivityMain.setHeadImage(bitmap);
		                myHandler.sendEmptyMessage(103);
		                if(Utility.isLogin()){
		                	// Overwrites the user's cached avatar with null rather than a new URL,
		                	// and only when Utility.isLogin() is true.
		                	GreenDaoHelper.getInstance().saveAvatar(Long.valueOf(mPreferencesCommons.getUserId()), null);
		                }
						break;
					case ONPOSTEXECUTEFAILD:
						myHandler.sendEmptyMessage(103);
						Toast.makeText(getActivity(), "头像更新失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
            });
            
            task.execute(path,mPreferencesCommons.getSid());
        }
    }
    
    /**
     * Requests the head image with type "2" and reads obj.headImage2 from the reply; the session
     * id comes from the application-wide preferences instance.
     */
    private void fetchUserAvatar(){
    	Map<String, String> params = new HashMap<String, String>();

    	params.put("sid", PreferencesCommons.getInstance(IxleriaApp.getInstance()).getSid());
    	params.put("type", "2");
    	NetworkManager
    		.getInstance(getActivity())
    		.asyncPostRequest("http://api.example/sns/get_user_headimage", params, null, new JSONInterpret() {
    			
    			@Override
    			public void sidInvalid() {
    				
    			}
    			
    			@Override
    			public void networkException(NetworkException e) {
    				showToast(TOASTTYPE.NORMAL, "网络异常");
    			}
    			
    			@Override
    			public void launchProgress() {
    				
    			}
    			
    			@Override
    			public void interpret(String json) {
    				BeanResponse beanResponse = JsonUtil.getResponseBean(json);
    				int code = beanResponse.getCode();
    				try {
    					if (code == 0) {
    						JSONObject jsono = new JSONObject(json);
    						if (jsono.has("obj")) {
    							String avatar = jsono.optJSONObject("obj").optString("headImage2");
    							// Default avatars are not cached, and an empty URL is passed to
    							// ImageLoader, so its display options decide what appears. Custom
    							// avatars are cached for the next run of initAvatar.
    							final boolean isDefaultHead = Utility
    									.isDefaultAvatar(avatar);
    							if (isDefaultHead) {
    								MyLog.i("FragmentLeftMenu", "default avatar");
    							} else {
    								GreenDaoHelper.getInstance().saveAvatar(Long.valueOf(mPreferencesCommons.getUserId()), avatar);
    							}
    							final String avatarUrl = avatar;
    							// The display is posted to myHandler instead of being done inside
    							// the callback.
    							myHandler.post(new Runnable() {
    								@Override
    								public void run() {
    									ImageLoader.getInstance().displayImage(
    											isDefaultHead ? "" : avatarUrl,
    											mCircularImage, IxleriaApp.initDisplayImageOptions());
    								}
    							});
    						}
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    			
    			@Override
    			public void cancelProgress() {
    				
    			}

				@Override
				public void noNetwork() {
					showToast(TOASTTYPE.NORMAL, IxleriaApp.getInstance().getResources().getString(R.string.code_no_network));
				}
    			
    		});
    }
    
    /**
     * Sends one field per request together with the session id. Every such request, whatever the
     * field, reports to updateInterpret, so the is_sex flag and the panel title are what tell the
     * success handler which field changed.
     */
    private void updateUserInfo(String key,String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", mPreferencesCommons.getSid());
		params.put(key, value);
		NetworkManager.getInstance(getActivity()).asyncPostRequest("http://api.example/sns/updatesnscustomer", params, "update_userinfo",updateInterpret);
	}

    /**
     * Cancelling leaves the sex unchanged and sends nothing.
     */
    @Override
    public void onCancel() {
    }

	@Override
	public void onConfirm(String content) {
		// Stored before the null check and before the request, so the label changes only when
		// MSG_MODIFY_SUCCESS arrives. 女 maps to "1" and any other choice to "2".
		curr_sex = content;
		if(content != null){
			String sex;
			if(content.equals("女")){
				sex = "1";
			}else {
				sex = "2";
			}
			is_sex = true;
			updateUserInfo("sex", sex);
		}
	}
    
    /**
     * Returns to the profile list. Because the title is reset here, MSG_MODIFY_SUCCESS must update
     * the labels before calling this.
     */
    private void finishThreeLayout(){
    	mBtn_back.setVisibility(View.GONE);
        mFragment_title.setText("个人资料");
		mFirstLayout.setVisibility(View.VISIBLE);
		mThree_layout.setVisibility(View.GONE);
        mThree_edit.setText("");
        mThree_error_text.setText("");
    }

}
