/*
 * Applies broadcast knowledge-item results to a list of courseware entries, each holding its own
 * list of knowledge items. Both update methods find the item by knowledge id through
 * indexKnowledge and do nothing when it is not found. parseResult copies state and progress into
 * the listed item; removeFinishResult removes it, and also removes its courseware once that is
 * left with no items. The bean argument is cast to IxleriaKnowledgeUpdateLibBean, so any other
 * type throws ClassCastException.
 */
package net.ixleria.koolearndownlodlib;

import java.util.ArrayList;
import java.util.List;

import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;

/**
 * 下载列表更新：把广播带来的知识点结果合并进课件列表
 */
public class IxleriaUpdateUtil {

	/**
	 * 删除已完成的知识点，课件下没有知识点时删除课件
	 */
	public static void removeFinishResult(ArrayList<IxleriaProductDownloadLibBean> list, Object bean) {
		int[] index = indexKnowledge(list, (IxleriaKnowledgeUpdateLibBean) bean);
		if (index[0] < 0) {
			return;
		}
		List<IxleriaKnowledgeUpdateLibBean> knowledges = list.get(index[0]).getmKnowledgeDownloadBeans();
		// The argument is an int, so this is List.remove(int), which removes by position and not
		// by value.
		knowledges.remove(index[1]);
		if (knowledges.isEmpty()) {
			list.remove(index[0]);
		}
	}

	/**
	 * 更新知识点的下载状态和进度
	 */
	public static void parseResult(ArrayList<IxleriaProductDownloadLibBean> list, Object bean) {
		IxleriaKnowledgeUpdateLibBean result = (IxleriaKnowledgeUpdateLibBean) bean;
		int[] index = indexKnowledge(list, result);
		if (index[0] < 0) {
			return;
		}
		// The listed bean is changed in place; only state, current progress and total progress are
		// copied.
		IxleriaKnowledgeUpdateLibBean knowledge = list.get(index[0]).getmKnowledgeDownloadBeans().get(index[1]);
		knowledge.setDownloadState(result.getDownloadState());
		knowledge.setProgressCurrent(result.getProgressCurrent());
		knowledge.setAllprogressNums(result.getAllprogressNums());
	}

	/**
	 * @return {课件位置, 知识点位置}，找不到时为 {-1, -1}
	 */
	public static int[] indexKnowledge(ArrayList<IxleriaProductDownloadLibBean> list, IxleriaKnowledgeUpdateLibBean bean) {
		for (int i = 0; i < list.size(); i++) {
			List<IxleriaKnowledgeUpdateLibBean> knowledges = list.get(i).getmKnowledgeDownloadBeans();
			for (int j = 0; j < knowledges.size(); j++) {
				// The first item whose id equals the bean's id wins.
				if (knowledges.get(j).getKnowledge_id().equals(bean.getKnowledge_id())) {
					return new int[]{i, j};
				}
			}
		}
		return new int[]{-1, -1};
	}
}
