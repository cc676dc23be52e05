/*
 * Serializable data holder for one knowledge item to download: id, name, description, duration,
 * its video list, storage path, key address, type and image path, plus a service id. Text fields
 * start as empty strings, knowledge_id and service_id stay null until set, and the type starts at
 * the M3U8 constant's value.
 */
package net.ixleria.koolearndownlodlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IxleriaKnowledgeDownloadLibBean implements Serializable {
	/**
	 * Fixed stream id; changing it makes objects serialized with the current value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -7389650120006136893L;
	private String knowledge_id;//知识点id
	
	private String knowledge_name="";//名称
	private String knowledge_intro="";//描述
	private String knowledge_duration="";//时长
	/**
	 * Created eagerly, so the getter returns a usable list unless the setter was given null; the
	 * setter stores the caller's list itself, so later changes to that list show through here.
	 */
	private List<IxleriaVideoDownloadLibBean> mVideoDownloadBeans=new ArrayList<IxleriaVideoDownloadLibBean>();
	//视频列表
	private String knowledge_url="";//存储的地址路径
	private String knowledge_key_url="";//密钥地址
	private String knowledge_type=VIDEODOWNLOADLIBTYPE.M3U8.value;//类型,默认M3U8
	private String knowledge_image_url="";//图片显示位置
	/**
	 * Protected, unlike the other fields, so subclasses and classes in this package can read it
	 * without the getter.
	 */
	protected String service_id;
	
	public String getKnowledge_id() {
		return knowledge_id;
	}
	public void setKnowledge_id(String knowledge_id) {
		this.knowledge_id = knowledge_id;
	}

	public String getKnowledge_name() {
		return knowledge_name;
	}
	public void setKnowledge_name(String knowledge_name) {
		this.knowledge_name = knowledge_name;
	}
	public String getKnowledge_intro() {
		return knowledge_intro;
	}
	public void setKnowledge_intro(String knowledge_intro) {
		this.knowledge_intro = knowledge_intro;
	}
	public String getKnowledge_duration() {
		return knowledge_duration;
	}
	public void setKnowledge_duration(String knowledge_duration) {
		this.knowledge_duration = knowledge_duration;
	}
	public List<IxleriaVideoDownloadLibBean> getmVideoDownloadBeans() {
		return mVideoDownloadBeans;
	}
	public void setmVideoDownloadBeans(
			List<IxleriaVideoDownloadLibBean> mVideoDownloadBeans) {
		this.mVideoDownloadBeans = mVideoDownloadBeans;
	}
	public String getKnowledge_url() {
		return knowledge_url;
	}
	public void setKnowledge_url(String knowledge_url) {
		this.knowledge_url = knowledge_url;
	}
	public String getKnowledge_key_url() {
		return knowledge_key_url;
	}
	public void setKnowledge_key_url(String knowledge_key_url) {
		this.knowledge_key_url = knowledge_key_url;
	}
	public String getKnowledge_type() {
		return knowledge_type;
	}
	public void setKnowledge_type(String knowledge_type) {
		this.knowledge_type = knowledge_type;
	}
	public String getKnowledge_image_url() {
		return knowledge_image_url;
	}
	public void setKnowledge_image_url(String knowledge_image_url) {
		this.knowledge_image_url = knowledge_image_url;
	}

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }
}
