/*
 * Serializable data holder for one product: id, display texts, category and its list of knowledge
 * beans. The task manager walks that list to queue, pause and refresh downloads, and refreshState
 * replaces its elements in place with the beans held by live tasks.
 */
package net.ixleria.koolearndownlodlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable product holder; its knowledge entries are IxleriaKnowledgeUpdateLibBean objects,
 * which the task manager turns into download tasks one by one.
 */
public class IxleriaProductDownloadLibBean implements Serializable {
	/**
	 * Used as both the extra key and its value on the Intent that starts
	 * IxleriaDownloadLibService.
	 */
	public static final String INTENT_FLAG="PRODUCT_FLAG";
	/**
	 * Fixed stream id; changing it breaks reading back objects serialized with the current value.
	 */
	private static final long serialVersionUID = 1433750727060301012L;
	
	private String product_id;//产品id
	private String product_name="";//名称
	private String product_image_url="";//图片
	private String product_teacher="";//讲师
	private String product_duration="";//时长
	private String product_intro="";//描述
	/**
	 * No default, so unlike the other text fields it is null until set.
	 */
	private String category_id;
	/**
	 * Created eagerly and handed out as the live list, not a copy, so the manager's in-place set
	 * calls change this product; an empty list here makes the list form of pauseCurrentTask throw
	 * when it reads element 0.
	 */
	private List<IxleriaKnowledgeUpdateLibBean> mKnowledgeDownloadBeans=new ArrayList<IxleriaKnowledgeUpdateLibBean>();
	
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_image_url() {
		return product_image_url;
	}
	public void setProduct_image_url(String product_image_url) {
		this.product_image_url = product_image_url;
	}
	public String getProduct_teacher() {
		return product_teacher;
	}
	public void setProduct_teacher(String product_teacher) {
		this.product_teacher = product_teacher;
	}
	public String getProduct_duration() {
		return product_duration;
	}
	public void setProduct_duration(String product_duration) {
		this.product_duration = product_duration;
	}
	public String getProduct_intro() {
		return product_intro;
	}
	public void setProduct_intro(String product_intro) {
		this.product_intro = product_intro;
	}
	public List<IxleriaKnowledgeUpdateLibBean> getmKnowledgeDownloadBeans() {
		return mKnowledgeDownloadBeans;
	}
	public void setmKnowledgeDownloadBeans(
			List<IxleriaKnowledgeUpdateLibBean> mKnowledgeDownloadBeans) {
		this.mKnowledgeDownloadBeans = mKnowledgeDownloadBeans;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	
}
