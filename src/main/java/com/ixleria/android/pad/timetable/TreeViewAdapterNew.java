/*
 * Renders a multi-level course timetable as list rows. Each row is a root course, a level-1 course
 * or unit, a deeper container, or a leaf unit. getItemViewType chooses one of four row types from
 * the node's level and from what the node holds. getNewChildView inflates the matching layout, and
 * ensureUI fills it through the matching init method. The rows share the inherited is_manager_type
 * flag, the download list mDownloads and the last-listened unit id. Button taps are passed out
 * through the ExamDelegate, ManagerDownload and IPlay callbacks, which callers install with the
 * setters.
 */
package com.ixleria.android.pad.timetable;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.green.DownloadList;
import com.ixleria.android.pad.green.Green_Course;
import com.ixleria.android.pad.green.Green_CourseUnit;
import com.ixleria.android.pad.timetable.treeview.AbstractTreeViewAdapterNew;
import com.ixleria.android.pad.timetable.treeview.TreeNodeInfo;
import com.ixleria.android.pad.timetable.treeview.TreeStateManager;
import com.ixleria.android.pad.ui.common.RoundProgressBar;
import com.ixleria.android.pad.ui.mycourses.ActivityTimeTable;

import java.util.List;

import net.ixleria.lib.net.Utils.TextUtil;

public class TreeViewAdapterNew extends AbstractTreeViewAdapterNew<NodeElement> {

    /**
     * Receives the start, redo and review taps from exam units (cu_type 3) in normal mode. Each
     * tap checks it for null first, so it may be left unset.
     */
    private ExamDelegate mDelegater;

    public interface ExamDelegate {
        abstract void onReviewExam(Green_CourseUnit courseUnit);

        abstract void onStartExam(Green_CourseUnit courseUnit);

        abstract void onRedoExam(Green_CourseUnit courseUnit);

    }

    /**
     * Receives the download and delete taps. Root rows pass a null unit, leaf rows pass a null
     * course, and middle rows pass whatever the node holds. It is called without a null check, so
     * setmManagerDownload must run before any of those buttons can be tapped.
     */
    private ManagerDownload mManagerDownload;

    public static interface ManagerDownload {
        public abstract void addToDownload(Green_Course course, Green_CourseUnit courseUnit);

        public abstract void deleteDownload(Green_Course course, Green_CourseUnit courseUnit);
    }

    /**
     * Id of the unit to highlight as last listened. The default of -1 matches only a unit whose
     * cu_id is -1.
     */
    private long mLastListenCourseUnitId = -1;

    /**
     * numberOfLevels goes to the superclass. lastListenCourseUnitId seeds the highlight that
     * initKnowledgeView applies.
     */
    public TreeViewAdapterNew(ActivityTimeTable activity, TreeStateManager<NodeElement> treeStateManager,
                              int numberOfLevels, long lastListenCourseUnitId) {
        super(activity, treeStateManager, numberOfLevels);
        this.mLastListenCourseUnitId = lastListenCourseUnitId;
    }

    /**
     * Sets the same field as setmLastListenCourseUnitId. A new value shows only on rows rendered
     * after the call.
     */
    public void setLastListenUnitId(long id) {
        this.mLastListenCourseUnitId = id;
    }

    public void setExamDelegater(ExamDelegate delegater) {
        this.mDelegater = delegater;
    }

    public void setmManagerDownload(ManagerDownload mManagerDownload) {
        this.mManagerDownload = mManagerDownload;
    }

    @Override
    public View getNewChildView(final TreeNodeInfo<NodeElement> treeNodeInfo, final int positon) {
        // Always 0 to 3, since getItemViewType only returns those values. Each value picks one
        // layout below.
        final int type = getItemViewType(positon);
        View view = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        switch (type) {
            case 0:
                // Inflating with a null parent means the layout root's own layout parameters are
                // not applied. The list decides the row size.
                view = inflater.inflate(R.layout.view_course_item_root, null);
                break;
            case 1:
                view = inflater.inflate(R.layout.view_course_item_two, null);
                break;
            case 2:
                view = inflater.inflate(R.layout.view_course_item_middle, null);
                break;
            case 3:
                view = inflater.inflate(R.layout.view_course_item_unit, null);
                break;
            default:
                break;
        }
        // New rows go through the same fill path as rows rebound by updateView.
        return updateView(view, treeNodeInfo, type, positon);
    }

    @Override
    public View updateView(View view, TreeNodeInfo<NodeElement> treeNodeInfo, int type, int position) {
        // updateView may receive an existing row view, so ensureUI resets every visibility and
        // listener it depends on rather than assuming fresh XML defaults.
        ensureUI(view, treeNodeInfo, type, position);
        return view;
    }

    /**
     * 根据节点层级和位置获取背景：根节点无背景，
     * 分组最后一个节点或其后没有非根的可见节点时用底部背景，
     * 其余用中间背景。
     *
     * @return drawable
     */
    @Override
    public Drawable getBackgroundDrawable(TreeNodeInfo<NodeElement> treeNodeInfo) {
        Drawable background = null;
        // Root rows (level 0) get no background and return null.
        if (treeNodeInfo.getLevel() != 0) {
            NodeElement id = treeNodeInfo.getId();
            boolean isGroupLastNode = id.isGroupLastChild();
            if (isGroupLastNode) {
                background = getActivity().getResources().getDrawable(R.drawable.bg_timetable_bottom_selector);
            } else {
                // A child row gets the bottom background when the next visible node is a root or
                // there is none. For example, a level-2 node followed by a level-0 course gets the
                // bottom background, and so does the very last row of the list.
                NodeElement lastVisible = getManager().getNextVisible(treeNodeInfo.getId());
                if (lastVisible != null && lastVisible.getLevel() == 0) {
                    background = getActivity().getResources().getDrawable(R.drawable.bg_timetable_bottom_selector);
                } else if (lastVisible == null) {
                    background = getActivity().getResources().getDrawable(R.drawable.bg_timetable_bottom_selector);
                } else {
                    background = getActivity().getResources().getDrawable(R.drawable.bg_timetable_middle_selector);
                }
            }

        }
        return background;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a node's id changes when nodes above it expand or collapse.
        return position;
    }

    /**
     * Receives the leaf-row click through onEndItemClick, only outside manager mode.
     */
    private IPlay mPlayer;

    public void ensureUI(View layout, final TreeNodeInfo<NodeElement> treeNodeInfo, int type, final int position) {
        // The whole-row listener is set before the per-type setup. This lets initKnowledgeView
        // clear it again for exam units and in manager mode, leaving the buttons as the only tap
        // targets.
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleItemClick(layout, treeNodeInfo.getId());
            }
        });

        // There is no default case. A type outside 0 to 3 would leave the row with only the click
        // listener.
        switch (type) {
            case 0:
                initFirstView(layout, treeNodeInfo, position);
                break;
            case 1:
                initSecondView(layout, treeNodeInfo);
                break;
            case 2:
                initThirdView(layout, treeNodeInfo);
                break;
            case 3:
                initKnowledgeView(layout, treeNodeInfo);
                break;
        }

    }

    public void setPlayer(IPlay player) {
        this.mPlayer = player;
    }

    /**
     * Called with the node's unit when a leaf row is clicked. The unit can be null if the node
     * holds only a course.
     */
    public static interface IPlay {
        public void onPlay(Green_CourseUnit courseUnit);
    }

    /**
     * Fills a root course row. It calls nodeElement.getCourse() without a null check, so type 0
     * rows must hold a course.
     */
    private void initFirstView(View view, TreeNodeInfo<NodeElement> treeNodeInfo, int position) {
        final NodeElement nodeElement = treeNodeInfo.getId();
        final Green_Course course = nodeElement.getCourse();
        //圆环
        RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.course_item_root_circle);
        //课程名称
        TextView title = (TextView) view.findViewById(R.id.course_item_root_title);
        //顶部背景
        TextView top_bg = (TextView) view.findViewById(R.id.course_item_root_top_bg);
        //课时
        TextView course_num = (TextView) view.findViewById(R.id.course_item_root_course_num);
        //下方连线
        ImageView down_line = (ImageView) view.findViewById(R.id.course_item_down_line);
        //向上向下箭头
        ImageView arrow = (ImageView) view.findViewById(R.id.course_item_root_arrow);
        //缓存管理按钮区域
        LinearLayout manager_layout = (LinearLayout) view.findViewById(R.id.course_item_root_download_manager_layout);
        //开始缓存按钮
        Button btn_download = (Button) view.findViewById(R.id.course_item_root_btn_download);
        //删除缓存按钮
        Button btn_delete = (Button) view.findViewById(R.id.course_item_root_btn_delete);
        //讲师
        TextView teacher_name = (TextView) view.findViewById(R.id.course_item_root_course_teacher);
        //学过百分比
        TextView learn_percent = (TextView) view.findViewById(R.id.course_item_study_persent_text);

        title.setText(course.getName());
        // Hides the top spacer only on the first row, so the list starts without a gap while later
        // roots are separated from the group above.
        if (position == 0) {
            top_bg.setVisibility(View.GONE);
        } else {
            top_bg.setVisibility(View.VISIBLE);
        }

        if (!TextUtil.isEmpty(course.getTeacherNames())) {
            teacher_name.setVisibility(View.VISIBLE);
            teacher_name.setText("讲师：" + course.getTeacherNames());
        } else {
            teacher_name.setVisibility(View.GONE);
        }
        //课时为0时不显示
        if (course.getLessonAmount2() == 0) {
            course_num.setVisibility(View.GONE);
        } else {
            course_num.setVisibility(View.VISIBLE);
            course_num.setText("课时：" + course.getLessonAmount2());
        }

        //默认有子节点
        boolean is_has_child = true;
        title.setTextColor(getActivity().getResources().getColor(R.color.title_color));
        arrow.setVisibility(View.VISIBLE);
        //视情况判断是否有子节点
        if (nodeElement.getCourseList() == null && nodeElement.getCourseUnitList() == null) {
            title.setTextColor(getActivity().getResources().getColor(R.color.register_verify_code_tip_gray));
            arrow.setVisibility(View.GONE);
            is_has_child = false;
        }

        // The arrow, the ring's text style (2 when expanded, 1 when collapsed) and the connecting
        // line down change only for nodes that have children in the tree state.
        if (treeNodeInfo.isWithChildren()) {
            if (treeNodeInfo.isExpanded()) {
                arrow.setImageResource(R.drawable.arrow_open);
                roundProgressBar.setText_syle(2);
                down_line.setVisibility(View.VISIBLE);
            } else {
                arrow.setImageResource(R.drawable.arrow_up);
                roundProgressBar.setText_syle(1);
                down_line.setVisibility(View.INVISIBLE);
            }
        }
        //圆圈给个空白的初始化状态
        roundProgressBar.setProgress(0);
        learn_percent.setVisibility(View.GONE);
        //判断是否是单节点,当不是单节点时显示跟进度
        if (nodeElement.getCourseUnitList() != null && nodeElement.getCourseUnitList().size() > 0) {
            if (course.getProgressPercent() > 0) {
                // Progress is treated as a fraction and truncated. For example, 0.456 × 100 = 45.6
                // becomes 45, so the ring shows 45 and the label shows 45%.
                roundProgressBar.setProgress((int) (course.getProgressPercent() * 100));
                learn_percent.setVisibility(View.VISIBLE);
                learn_percent.setText("学过" + "\n" + (int) (course.getProgressPercent() * 100) + "%");
            }
        }


        // In manager mode a row with children swaps its arrow for the download/delete buttons. A
        // row without children does not touch manager_layout here.
        if (is_manager_type) {
            if (is_has_child) {
                arrow.setVisibility(View.GONE);
                manager_layout.setVisibility(View.VISIBLE);
            }
        } else {
            manager_layout.setVisibility(View.GONE);
        }
        //缓存按钮
        btn_download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null unit stands for the whole course.
                mManagerDownload.addToDownload(course, null);
            }
        });
        //删除缓存
        btn_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mManagerDownload.deleteDownload(course, null);
            }
        });

    }

    /**
     * Fills a level-1 container row that holds either a course or a unit with child units. A
     * course supplies the title, teacher and lesson count. A unit supplies only its name, and the
     * other two lines are hidden.
     */
    private void initSecondView(View view, TreeNodeInfo<NodeElement> treeNodeInfo) {
        final NodeElement nodeElement = treeNodeInfo.getId();
        final Green_Course course = nodeElement.getCourse();
        final Green_CourseUnit courseUnit = nodeElement.getCourseUnit();

        RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.course_item_circle);
        TextView title = (TextView) view.findViewById(R.id.course_item_title);
        TextView course_num = (TextView) view.findViewById(R.id.course_item_course_num);
        ImageView down_line = (ImageView) view.findViewById(R.id.course_item_down_line);
        LinearLayout manager_layout = (LinearLayout) view.findViewById(R.id.course_item_download_manager_layout);
        Button btn_download = (Button) view.findViewById(R.id.course_item_btn_download);
        Button btn_delete = (Button) view.findViewById(R.id.course_item_btn_delete);
        TextView teacher_name = (TextView) view.findViewById(R.id.course_item_course_teacher);
        TextView learn_text = (TextView) view.findViewById(R.id.course_item_study_persent_text);
        final ImageView up_line = (ImageView) view.findViewById(R.id.course_item_top_line);

        // Shows or hides the connector lines above and below this row from its siblings and
        // expansion state.
        setLineVisible(treeNodeInfo, up_line, down_line);


        // If the node holds neither a course nor a unit, name stays null and the title is cleared.
        String name = null;
        if (course != null) {
            name = course.getName();
            if (!TextUtil.isEmpty(course.getTeacherNames())) {
                teacher_name.setVisibility(View.VISIBLE);
                teacher_name.setText("讲师：" + course.getTeacherNames());
            } else {
                teacher_name.setVisibility(View.GONE);
            }
            if (course.getLessonAmount2() == 0) {
                course_num.setVisibility(View.GONE);
            } else {
                course_num.setVisibility(View.VISIBLE);
                course_num.setText("课时：" + course.getLessonAmount2());
            }
        } else if (courseUnit != null) {
            name = courseUnit.getCu_name();
            course_num.setVisibility(View.GONE);
            teacher_name.setVisibility(View.GONE);
        }

        title.setText(name);

        title.setTextColor(getActivity().getResources().getColor(R.color.title_color));
        if (nodeElement.getCourseList() == null && nodeElement.getCourseUnitList() == null) {
            title.setTextColor(getActivity().getResources().getColor(R.color.register_verify_code_tip_gray));
        }

        if (treeNodeInfo.isWithChildren()) {
            if (treeNodeInfo.isExpanded()) {
                roundProgressBar.setText_syle(2);
            } else {
                roundProgressBar.setText_syle(1);
            }
        }

        boolean is_has_child = true;
        roundProgressBar.setProgress(0);
        learn_text.setVisibility(View.GONE);
        // Progress is shown only for course nodes that have a unit list. A unit node with child
        // units gets the empty ring.
        if (nodeElement.getCourseList() != null || nodeElement.getCourseUnitList() != null) {
            if (course != null
                    && course.getProgressPercent() > 0
                    && nodeElement.getCourseUnitList() != null) {
                roundProgressBar.setProgress((int) (course.getProgressPercent() * 100));
                learn_text.setVisibility(View.VISIBLE);
                learn_text.setText("学过" + "\n" + (int) (course.getProgressPercent() * 100) + "%");
            }
        } else {
            is_has_child = false;
        }

        if (is_manager_type) {
            if (is_has_child) {
                manager_layout.setVisibility(View.VISIBLE);
            }
        } else {
            manager_layout.setVisibility(View.GONE);
        }

        btn_download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are read at tap time from the node. Exactly what the node holds,
                // including nulls, goes to the download manager.
                mManagerDownload.addToDownload(nodeElement.getCourse(), nodeElement.getCourseUnit());
            }
        });

        btn_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mManagerDownload.deleteDownload(nodeElement.getCourse(), nodeElement.getCourseUnit());
            }
        });

    }

    /**
     * Fills a container row at level 2 or deeper. It has the same content rules as initSecondView,
     * plus indentation lines whose count grows with depth.
     */
    private void initThirdView(View view, TreeNodeInfo<NodeElement> treeNodeInfo) {
        final NodeElement nodeElement = treeNodeInfo.getId();
        final Green_Course course = nodeElement.getCourse();
        final Green_CourseUnit courseUnit = nodeElement.getCourseUnit();

        RoundProgressBar roundProgressBar = (RoundProgressBar) view.findViewById(R.id.course_item_circle);
        TextView title = (TextView) view.findViewById(R.id.course_item_title);
        TextView course_num = (TextView) view.findViewById(R.id.course_item_course_num);
        ImageView down_line = (ImageView) view.findViewById(R.id.course_item_down_line);
        LinearLayout manager_layout = (LinearLayout) view.findViewById(R.id.course_item_download_manager_layout);
        Button btn_download = (Button) view.findViewById(R.id.course_item_btn_download);
        Button btn_delete = (Button) view.findViewById(R.id.course_item_btn_delete);
        TextView teacher_name = (TextView) view.findViewById(R.id.course_item_course_teacher);
        TextView learn_text = (TextView) view.findViewById(R.id.course_item_study_persent_text);
        final ImageView up_line = (ImageView) view.findViewById(R.id.course_item_top_line);
        ImageView line1 = (ImageView) view.findViewById(R.id.course_item_line1);
        ImageView line2 = (ImageView) view.findViewById(R.id.course_item_line2);

        ImageView line3 = (ImageView) view.findViewById(R.id.course_item_line3);
        ImageView line4 = (ImageView) view.findViewById(R.id.course_item_line4);
        ImageView line5 = (ImageView) view.findViewById(R.id.course_item_line5);
        // All optional indent lines are hidden first, then revealed by level; line1 is never
        // touched here. For example, level 4 shows line2 and line3. Level 2, or any level above 6,
        // shows none of line2 to line5.
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        setLineVisible(treeNodeInfo, up_line, down_line);
        switch (treeNodeInfo.getLevel()) {
            case 3:
                line2.setVisibility(View.VISIBLE);
                break;
            case 4:
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                break;
            case 5:
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                break;
            case 6:
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        String name = null;
        if (course != null) {
            name = course.getName();
            if (!TextUtil.isEmpty(course.getTeacherNames())) {
                teacher_name.setVisibility(View.VISIBLE);
                teacher_name.setText("讲师：" + course.getTeacherNames());
            } else {
                teacher_name.setVisibility(View.GONE);
            }
            if (course.getLessonAmount2() == 0) {
                course_num.setVisibility(View.GONE);
            } else {
                course_num.setVisibility(View.VISIBLE);
                course_num.setText("课时：" + course.getLessonAmount2());
            }
        } else if (courseUnit != null) {
            name = courseUnit.getCu_name();
            course_num.setVisibility(View.GONE);
            teacher_name.setVisibility(View.GONE);
        }

        title.setText(name);

        title.setTextColor(getActivity().getResources().getColor(R.color.title_color));
        boolean is_has_child = true;
        if (nodeElement.getCourseList() == null && nodeElement.getCourseUnitList() == null) {
            title.setTextColor(getActivity().getResources().getColor(R.color.register_verify_code_tip_gray));
            is_has_child = false;
        }

        if (treeNodeInfo.isWithChildren()) {
            if (treeNodeInfo.isExpanded()) {
                roundProgressBar.setText_syle(2);
            } else {
                roundProgressBar.setText_syle(1);
            }
        }

        roundProgressBar.setProgress(0);
        learn_text.setVisibility(View.GONE);

        // The unit-list check keeps the percentage off course nodes that have only sub-courses.
        if (course != null
                && course.getProgressPercent() > 0
                && nodeElement.getCourseUnitList() != null) {
            roundProgressBar.setProgress((int) (course.getProgressPercent() * 100));
            learn_text.setVisibility(View.VISIBLE);
            learn_text.setText("学过" + "\n" + (int) (course.getProgressPercent() * 100) + "%");
        }

        if (is_manager_type) {
            if (is_has_child) {
                manager_layout.setVisibility(View.VISIBLE);
            }
        } else {
            manager_layout.setVisibility(View.GONE);
        }

        btn_download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mManagerDownload.addToDownload(nodeElement.getCourse(), nodeElement.getCourseUnit());
            }
        });

        btn_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mManagerDownload.deleteDownload(nodeElement.getCourse(), nodeElement.getCourseUnit());
            }
        });

    }

    /**
     * Fills a leaf unit row. getItemViewType returns 3 only when the node's unit is non-null, so
     * courseUnit is never null here.
     */
    private void initKnowledgeView(View view, TreeNodeInfo<NodeElement> treeNodeInfo) {
        final NodeElement nodeElement = treeNodeInfo.getId();
        final Green_CourseUnit courseUnit = nodeElement.getCourseUnit();

        TextView title = (TextView) view.findViewById(R.id.course_item_title);
        LinearLayout manager_layout = (LinearLayout) view.findViewById(R.id.course_item_download_manager_layout);
        TextView learn_text = (TextView) view.findViewById(R.id.course_item_last_study_text);
        // Hidden by default and shown only for the last-listened unit below, so a rebound row
        // cannot keep the label.
        learn_text.setVisibility(View.GONE);

        TextView download_text = (TextView) view.findViewById(R.id.my_course_item_download_text);
        download_text.setVisibility(View.GONE);

        TextView download_text2 = (TextView) view.findViewById(R.id.my_course_item_download_text2);
        download_text2.setVisibility(View.GONE);

        Button btn_download = (Button) view.findViewById(R.id.course_item_btn_download);
        Button btn_delete = (Button) view.findViewById(R.id.course_item_btn_delete);

        // Leaf rows report only the unit, with a null course.
        btn_download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mManagerDownload.addToDownload(null, courseUnit);
            }
        });

        btn_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mManagerDownload.deleteDownload(null, courseUnit);
            }
        });


        ImageView line2 = (ImageView) view.findViewById(R.id.course_item_line2);
        ImageView line3 = (ImageView) view.findViewById(R.id.course_item_line3);
        ImageView line4 = (ImageView) view.findViewById(R.id.course_item_line4);
        ImageView line5 = (ImageView) view.findViewById(R.id.course_item_line5);
        ImageView line6 = (ImageView) view.findViewById(R.id.course_item_line6);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        // Levels 3 to 7 reveal the lines cumulatively, with one more line per level. Level 7 shows
        // all five, and levels 2 or below show none.
        switch (treeNodeInfo.getLevel()) {
            case 3:
                line2.setVisibility(View.VISIBLE);
                break;
            case 4:
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                break;
            case 5:
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                break;
            case 6:
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.VISIBLE);
                break;
            case 7:
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.VISIBLE);
                line6.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        title.setText(courseUnit.getCu_name());
        ImageView tagView = (ImageView) view.findViewById(R.id.course_item_right_img);
        final RelativeLayout examView = (RelativeLayout) view.findViewById(R.id.rl_knowlege_exam);
        Button btnStart = (Button) examView.findViewById(R.id.btn_start_exam);
        Button btnRedo = (Button) examView.findViewById(R.id.btn_redo);
        Button btnRecord = (Button) examView.findViewById(R.id.btn_review);
        // Clears the exam button handlers first, so a rebound row that is no longer an exam cannot
        // fire a previous unit's callbacks.
        btnStart.setOnClickListener(null);
        btnRedo.setOnClickListener(null);
        btnRecord.setOnClickListener(null);

        // Title colour has a fixed precedence. A cu_type of -1 shows gray even if it is the
        // last-listened unit. Otherwise a matching id shows the error colour and the last-study
        // label, and every other unit uses the normal title colour.
        if (courseUnit.getCu_type() == -1) {
            title.setTextColor(IxleriaApp.getInstance().getResources()
                    .getColor(R.color.register_verify_code_tip_gray));
        } else if (mLastListenCourseUnitId == courseUnit.getCu_id()) {
            title.setTextColor(IxleriaApp.getInstance().getResources().getColor(R.color.error_text_color));
            learn_text.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(IxleriaApp.getInstance().getResources().getColor(R.color.title_color));
        }

        // Manager mode removes the row click and hides the exam panel, tag icon and buttons. Only
        // unlocked video units (cu_type 0) with a non-zero knowledge id get download controls
        // back.
        if (is_manager_type) {
            view.setOnClickListener(null);
            examView.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
            manager_layout.setVisibility(View.GONE);
            if (courseUnit.getCu_type() == 0 && courseUnit.getKnowledgeId() != 0 && courseUnit.getIsVideo() && !courseUnit.getCu_isLock()) {
                // 0 means no entry in mDownloads, 1 means the entry's download_type is 1, and 2
                // means any other download_type. The loop stops at the first entry with the same
                // cu_id.
                int download_type = 0;
                if (mDownloads != null && mDownloads.size() > 0) {
                    for (DownloadList download : mDownloads) {
                        if (download.getCu_id() == courseUnit.getCu_id()) {
                            download_text2.setVisibility(View.VISIBLE);
                            // Copies the download state onto the unit object, so callers holding
                            // the unit see the current state.
                            courseUnit.setDownload_type(download.getDownload_type());

                            if (download.getDownload_type() == 1) {
                                download_text2.setText("正在缓存");
                                download_type = 1;
                            } else {
                                download_type = 2;
                                download_text2.setText("已缓存");

                            }

                            break;
                        }
                    }
                }
                // No entry shows only the download button, an in-progress entry replaces the
                // buttons with a status text, and a finished entry shows only delete. INVISIBLE
                // keeps the hidden button's space, so the visible one does not shift.
                switch (download_type) {
                    case 0:
                        manager_layout.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        manager_layout.setVisibility(View.GONE);
                        download_text.setVisibility(View.VISIBLE);
                        download_text.setText("正在缓存");
                        break;
                    case 2:
                        manager_layout.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Normal mode starts with the panel, buttons and icon hidden, then reveals them per
            // unit type.
            examView.setVisibility(View.GONE);
            manager_layout.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
            // For a type-0 unit with a knowledge id, video units get a play icon that shows
            // whether the unit is locked, and others get a writing icon. That icon is disabled
            // when video_type is -1.
            if (courseUnit.getCu_type() == 0 && courseUnit.getKnowledgeId() != 0) {
                tagView.setVisibility(View.VISIBLE);

                if (courseUnit.getIsVideo()) {
                    if (courseUnit.getCu_isLock()) {
                        tagView.setImageResource(R.drawable.ic_play_video_disable);

                    } else {
                        tagView.setImageResource(R.drawable.ic_play_video_enable);

                        // The cache label is set only for unlocked videos. When mDownloads is null
                        // or empty, the label stays as the earlier GONE left it.
                        if (mDownloads != null && mDownloads.size() > 0) {
                            boolean is_show = false;
                            for (DownloadList download : mDownloads) {
                                if (download.getCu_id() == courseUnit.getCu_id()) {
                                    is_show = true;
                                    courseUnit.setDownload_type(download.getDownload_type());

                                    if (download.getDownload_type() == 1) {
                                        download_text.setText("正在缓存");
                                    } else {
                                        download_text.setText("已缓存");

                                    }

                                    break;
                                }
                            }
                            if (is_show) {
                                download_text.setVisibility(View.VISIBLE);
                            } else {
                                download_text.setVisibility(View.GONE);
                            }

                        }
                    }
                } else {
                    if (courseUnit.getVideo_type() == -1) {
                        tagView.setImageResource(R.drawable.ic_write_disable);
                    } else {
                        tagView.setImageResource(R.drawable.ic_write_enable);

                    }

                }

            } else if (courseUnit.getCu_type() == 3 && courseUnit.getKnowledgeId() != 0) {
                view.setOnClickListener(null);
                examView.setVisibility(View.VISIBLE);
                btnStart.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDelegater != null) {
                            mDelegater.onStartExam(courseUnit);
                        }
                    }
                });
                btnRedo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDelegater != null) {
                            mDelegater.onRedoExam(courseUnit);
                        }
                    }
                });
                btnRecord.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDelegater != null) {
                            mDelegater.onReviewExam(courseUnit);
                        }
                    }
                });
            }
        }

    }

    /**
     * Draws the tree connectors. Root rows show the bottom line only when expanded. Level-1 rows
     * always show the top line and hide the bottom one when the next visible node is a root or
     * missing. Deeper rows show the top line only if a previous sibling exists and the bottom line
     * if a next sibling exists or the row is expanded.
     */
    private void setLineVisible(TreeNodeInfo<NodeElement> treeNodeInfo, ImageView top_line, ImageView buttom_line) {
        NodeElement lastVisible = getManager().getNextVisible(treeNodeInfo.getId());
        NodeElement preNode = getManager().getPreviousSibling(treeNodeInfo.getId());
        NodeElement nextNode = getManager().getNextSibling(treeNodeInfo.getId());
        if (treeNodeInfo.getLevel() == 0 || treeNodeInfo.getLevel() == 1) {
            if (treeNodeInfo.getLevel() == 0) {
                if (treeNodeInfo.isExpanded()) {
                    buttom_line.setVisibility(View.VISIBLE);
                } else {
                    buttom_line.setVisibility(View.INVISIBLE);
                }
            } else {
                top_line.setVisibility(View.VISIBLE);
                if (lastVisible != null && lastVisible.getLevel() == 0) {
                    buttom_line.setVisibility(View.INVISIBLE);
                } else if (lastVisible == null) {
                    buttom_line.setVisibility(View.INVISIBLE);
                } else {
                    buttom_line.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (preNode == null) {
                top_line.setVisibility(View.INVISIBLE);
            } else {
                top_line.setVisibility(View.VISIBLE);
            }
            if (nextNode == null) {
                buttom_line.setVisibility(View.INVISIBLE);
            } else {
                buttom_line.setVisibility(View.VISIBLE);
            }

            // An expanded node always needs the line down to its visible children, even when it
            // has no next sibling.
            if (treeNodeInfo.isExpanded()) {
                buttom_line.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onEndItemClick(TreeNodeInfo<NodeElement> treeNodeInfo) {
        // Playback is only triggered outside manager mode, where leaf clicks are meant to open the
        // unit rather than manage downloads.
        if (!is_manager_type) {
            NodeElement nodeElement = treeNodeInfo.getId();
            Green_CourseUnit courseUnit = nodeElement.getCourseUnit();
            if (mPlayer != null) {
                mPlayer.onPlay(courseUnit);
            }
        }
    }

    /**
     * Maps a node to a row type. Roots holding a course are 0, and a root holding only a unit is
     * 3. At level 1, a course or a unit with a non-empty unit list is 1, and a unit without
     * children is 3. Deeper, the same test gives 2 or 3. A node with neither course nor unit falls
     * back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        TreeNodeInfo<NodeElement> treeNodeInfo = getTreeNodeInfo(position);
        NodeElement nodeElement = treeNodeInfo.getId();
        Green_Course course = nodeElement.getCourse();
        Green_CourseUnit courseUnit = nodeElement.getCourseUnit();
        List<Green_Course> courseList = nodeElement.getCourseList();
        List<Green_CourseUnit> courseunitList = nodeElement.getCourseUnitList();
        int type = 0;
        if (treeNodeInfo.getLevel() == 0) {
            if (course != null) {
                type = 0;
            } else {
                if (courseUnit != null) {
                    type = 3;
                }
            }
        } else if (treeNodeInfo.getLevel() == 1) {
            if (course != null) {
                type = 1;
            } else if (courseUnit != null) {
                if (courseunitList != null && courseunitList.size() > 0) {
                    type = 1;
                } else {
                    type = 3;
                }
            }
        } else {
            if (course != null) {
                type = 2;
            } else if (courseUnit != null) {
                // For example, a level-3 unit with two child units is type 2, while the same unit
                // with an empty or null list is type 3.
                if (courseunitList != null && courseunitList.size() > 0) {
                    type = 2;
                } else {
                    type = 3;
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one more than the highest value getItemViewType returns, so that every one of
        // the four types has its own recycling pool.
        return 4;
    }

    public void setmLastListenCourseUnitId(long mLastListenCourseUnitId) {
        this.mLastListenCourseUnitId = mLastListenCourseUnitId;
    }

    public long getmLastListenCourseUnitId() {
        return mLastListenCourseUnitId;
    }

    /**
     * Download records matched to leaf units by cu_id. Each knowledge row scans the whole list,
     * and the list is read again on every bind, so replacing it affects only rows drawn
     * afterwards.
     */
    private List<DownloadList> mDownloads;

    public void setmDownloads(List<DownloadList> mDownloads) {
        this.mDownloads = mDownloads;
    }

    public List<DownloadList> getmDownloads() {
        return mDownloads;
    }
}
