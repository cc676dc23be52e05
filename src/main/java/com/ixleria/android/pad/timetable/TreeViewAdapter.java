/*
 * Renders a course timetable tree as list rows, where each node is either a course (no course
 * unit) or a course unit inside a course. Every row inflates one layout that holds both a course
 * block and a unit block, and ensureUI shows one and hides the other based on whether the node
 * carries a CourseUnit. Connector lines and circles come from ProgressWheel views, set from the
 * node's level and its siblings, which are looked up through the tree state manager. The stored
 * last-listened unit id marks one unit row. Clicks on unit rows and on exam buttons go to the
 * optional IPlay and ExamDelegate callbacks.
 */
package com.ixleria.android.pad.timetable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Course;
import com.ixleria.android.pad.bean.CourseUnit;
import com.ixleria.android.pad.lib.ProgressWheel;
import com.ixleria.android.pad.timetable.treeview.AbstractTreeViewAdapter;
import com.ixleria.android.pad.timetable.treeview.TreeNodeInfo;
import com.ixleria.android.pad.timetable.treeview.TreeStateManager;
import com.ixleria.android.pad.ui.mycourses.ActivityTimeTable;

import java.text.DecimalFormat;

public class TreeViewAdapter extends AbstractTreeViewAdapter<NodeElement> {

  /**
   * Compared with each unit's getCu_id in initKnowlegeView to decide whether the last-listen tip
   * shows and the unit name turns red; -1 matches no unit unless a unit id is itself -1.
   */
  private int mLastListenCourseUnitId=-1;
  /**
   * May stay null; every exam button listener checks it before calling, so an unset delegate makes
   * the buttons do nothing.
   */
  private ExamDelegate mDelegater;
  /**
   * May stay null; onEndItemClick skips the play callback when it is unset.
   */
  private IPlay mPlayer;
  public TreeViewAdapter(ActivityTimeTable activity, TreeStateManager<NodeElement> treeStateManager,
      int numberOfLevels,int lastListenCourseUnitId) {
    super(activity, treeStateManager, numberOfLevels);
    mLastListenCourseUnitId=lastListenCourseUnitId;
  }

  /**
   * Only rows bound after this call read the new id, so rows already on screen keep their old
   * highlight until they are rebound.
   */
  public void setLastListenUnitId(int id){
    mLastListenCourseUnitId=id;
  }

  public void setExamDelegater(ExamDelegate delegater) {
    this.mDelegater=delegater;
  }


  /**
   * The id is the row position, so it changes whenever nodes above a row are expanded or
   * collapsed.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * The top margin from populateDevider is set here, at inflation, and not in updateView. A
   * recycled row keeps the margin it got for the level it was first created for.
   */
  @Override
  public FrameLayout getNewChildView(TreeNodeInfo<NodeElement> treeNodeInfo) {
    FrameLayout viewLayout =(FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.view_item_timetable, null);
    populateDevider(viewLayout, treeNodeInfo);

    return updateView(viewLayout, treeNodeInfo);
  }

  /**
   * Root rows get the header background, rows at level 2 and deeper get a left indent, and level 1
   * rows get neither. Every level then goes through ensureUI to fill in content.
   */
  @Override
  public FrameLayout updateView(View view, TreeNodeInfo<NodeElement> treeNodeInfo) {
    FrameLayout viewLayout = (FrameLayout) view;
    if (treeNodeInfo.getLevel() == 0) {
      ensureRootLevelView(viewLayout, treeNodeInfo);
    }
    if (treeNodeInfo.getLevel() != 0 && treeNodeInfo.getLevel() != 1) {
      setIndentation(viewLayout, treeNodeInfo);
    }

    ensureUI(viewLayout, treeNodeInfo);

    return viewLayout;
  }

  /**
   * Root rows return null. Other rows get the bottom selector when they close a group: they are
   * the last child, or the next visible node is a root or there is none. Otherwise they get the
   * middle selector. For example, a level 1 node followed by a root gets the bottom style.
   */
  @Override
  public Drawable getBackgroundDrawable(TreeNodeInfo<NodeElement> treeNodeInfo) {
    Drawable drawable = null;
    int level = treeNodeInfo.getLevel();
    if (level != 0) {
      NodeElement element = (NodeElement) (treeNodeInfo.getId());
      boolean isGroupLastNode = element.isGroupLastChild();
      if (isGroupLastNode) {
        drawable =
            getActivity().getResources().getDrawable(R.drawable.bg_timetable_bottom_selector);
      } else {
        NodeElement nextVisible = getManager().getNextVisible(treeNodeInfo.getId());
        if (nextVisible != null && nextVisible.getLevel() == 0) {
          drawable =
              getActivity().getResources().getDrawable(R.drawable.bg_timetable_bottom_selector);
        } else if (nextVisible == null) {
          drawable =
              getActivity().getResources().getDrawable(R.drawable.bg_timetable_bottom_selector);
        } else {
          drawable =
              getActivity().getResources().getDrawable(R.drawable.bg_timetable_middle_selector);
        }
      }
    }
    return drawable;
  }

  private void setIndentation(FrameLayout layout, TreeNodeInfo<NodeElement> treeNodeInfo) {

    RelativeLayout rlCourse;
    NodeElement currentElement = treeNodeInfo.getId();
    rlCourse = (RelativeLayout) layout.findViewById(R.id.rl_course);
    RelativeLayout interLayout = null;
    int indentaition = 0;
    // A node without a course unit is a course, so the course block and its wheel are indented.
    // Otherwise the unit block is.
    if (currentElement.getCourseUnit() == null) {
      RelativeLayout courseLayout = (RelativeLayout) layout.findViewById(R.id.rl_course);
      interLayout = courseLayout;
      ProgressWheel wheel = (ProgressWheel) courseLayout.findViewById(R.id.pw_course_study_progress);
      indentaition =
          (wheel.getWheelSize() + wheel.getBarWidth() * 2 - wheel.getLineWidth()) / 2;
    } else {
      RelativeLayout knowlegeLayout = (RelativeLayout) layout.findViewById(R.id.rl_knowlege);
      interLayout = knowlegeLayout;
      ProgressWheel wheel = (ProgressWheel) knowlegeLayout.findViewById(R.id.pw_knowlege_study_progress);
      indentaition =
          (wheel.getWheelSize() + wheel.getBarWidth() * 2 - wheel.getLineWidth()) / 2;
    }

    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    param.leftMargin = indentaition;
    interLayout.setLayoutParams(param);
  }

  /**
   * Root rows get a 10 px top margin on the course block to separate groups; LayoutParams margins
   * are in pixels.
   */
  private void populateDevider(FrameLayout layout, TreeNodeInfo<NodeElement> treeNodeInfo) {
    RelativeLayout rlCourse = (RelativeLayout) layout.findViewById(R.id.rl_course);
    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    if (treeNodeInfo.getLevel() == 0) {
      p.topMargin = 10;
    } else
      p.topMargin = 0;
    rlCourse.setLayoutParams(p);
  }

  /**
   * Chooses the root header background by whether the group is expanded.
   */
  public FrameLayout ensureRootLevelView(FrameLayout layout,TreeNodeInfo<NodeElement> treeNodeInfo){
    RelativeLayout rlCourse = (RelativeLayout) layout.findViewById(R.id.rl_course);
    if(treeNodeInfo.isExpanded()){
      rlCourse.setBackgroundResource(R.drawable.bg_timetable_header_expanded_selector);
    }else{
      rlCourse.setBackgroundResource(R.drawable.bg_timetable_header_collapsed_selector);
    }

    return layout;
  }

  /**
   * Picks the course or unit block by whether the node has a course unit, then gives it the middle
   * background.
   */
  public FrameLayout ensureTreeBranceMiddleView(FrameLayout layout,TreeNodeInfo<NodeElement> treeNodeInfo){
    NodeElement currentElement = treeNodeInfo.getId();
    RelativeLayout rlCourse = (RelativeLayout) layout.findViewById(R.id.rl_course);
    RelativeLayout interLayout = null;
    if (currentElement.getCourseUnit() == null) {
      RelativeLayout courseLayout = (RelativeLayout) layout.findViewById(R.id.rl_course);
      interLayout = courseLayout;
    }else{
      RelativeLayout knowlegeLayout = (RelativeLayout) layout.findViewById(R.id.rl_knowlege);
      interLayout = knowlegeLayout;
    }
    interLayout.setBackgroundResource(R.drawable.bg_timetable_middle_selector);
    return layout;
  }

  /**
   * Same block choice as the middle variant, but applies the bottom background.
   */
  public FrameLayout ensureTreeBranchLeafView(FrameLayout layout,TreeNodeInfo<NodeElement> treeNodeInfo){
    NodeElement currentElement = treeNodeInfo.getId();
    RelativeLayout rlCourse = (RelativeLayout) layout.findViewById(R.id.rl_course);
    RelativeLayout interLayout = null;
    if (currentElement.getCourseUnit() == null) {
      RelativeLayout courseLayout = (RelativeLayout) layout.findViewById(R.id.rl_course);
      interLayout = courseLayout;
    }else{
      RelativeLayout knowlegeLayout = (RelativeLayout) layout.findViewById(R.id.rl_knowlege);
      interLayout = knowlegeLayout;
    }
    interLayout.setBackgroundResource(R.drawable.bg_timetable_bottom_selector);
    return layout;
  }

  /**
   * Fills a unit row: the name and its colour, the last-listen tip, the wheels, the item
   * background, and either a status icon or the exam buttons, depending on the unit's type, lock
   * and status.
   */
  private void initKnowlegeView(FrameLayout layout,TreeNodeInfo<NodeElement> treeNodeInfo) {
    RelativeLayout rlKnowlege;
    RelativeLayout rlCourse;
    RelativeLayout rlKnowledgeItem;
    rlKnowlege = (RelativeLayout) layout.findViewById(R.id.rl_knowlege);
    rlCourse = (RelativeLayout) layout.findViewById(R.id.rl_course);
    rlKnowlege.setVisibility(View.VISIBLE);
    rlCourse.setVisibility(View.GONE);

    NodeElement element = (NodeElement) (treeNodeInfo.getId());
    final CourseUnit unit=element.getCourseUnit();

    TextView knowlegeName = (TextView) rlKnowlege.findViewById(R.id.tv_knowlege_name);
    ImageView lastListenTip = (ImageView) rlKnowlege.findViewById(R.id.iv_last_listen);
    ProgressWheel wheel = (ProgressWheel) rlKnowlege.findViewById(R.id.pw_knowlege_study_progress);
    ProgressWheel wheelRealKnowledge=(ProgressWheel)rlKnowlege.findViewById(R.id.pw_real_knowlege);
    rlKnowledgeItem=(RelativeLayout)rlKnowlege.findViewById(R.id.rl_knowledge_item);
    int tipvisby = View.VISIBLE;
    boolean isCourseFirstUnit=false;
    // The tip is visible only for the unit whose id equals mLastListenCourseUnitId.
    if(mLastListenCourseUnitId != unit.getCu_id()){
      tipvisby = View.INVISIBLE;
    }

    // A knowledge id of 0 marks the course's first unit. That unit is drawn with the plain wheel
    // and a transparent background instead of the real-unit wheel.
    if(unit.getKnowledgeId()==0){
      isCourseFirstUnit=true;
    }

    wheel.setProgress(0);
    if (treeNodeInfo.isExpanded()) {
      wheel.setText("-");
    } else {
      wheel.setText("+");
    }
    knowlegeName.setText(unit.getCu_name());
    // Real units are greyed when their type is not 0 or 3, they are locked, or their status is 0.
    // Type 0 units are greyed unless their video_type is 13 or 5, and in that case no colour is
    // set here. Only first units, and unlocked type 3 units with a non-zero status, reach the
    // red/default choice.
    if(unit.getKnowledgeId()!=0&&((unit.getCu_type()!=0&&unit.getCu_type()!=3)||unit.isCu_isLock()||unit.getCu_status()==0)){
      knowlegeName.setTextColor(IxleriaApp.getInstance().getResources().getColor(R.color.ltgray));
    }else if(unit.getKnowledgeId()!=0&&unit.getCu_type()==0){
      if(unit.getVideo_type()!=13&&unit.getVideo_type()!=5){
        knowlegeName.setTextColor(IxleriaApp.getInstance().getResources().getColor(R.color.ltgray));
      }
    }else if (tipvisby == View.VISIBLE) {
      knowlegeName.setTextColor(Color.RED);
    } else {
      knowlegeName.setTextColor(
          getActivity().getResources().getColor(R.color.font_light_black));
    }

    lastListenTip.setVisibility(tipvisby);

    wheel.setVisibility(View.VISIBLE);



    // Levels 0 and 1 draw no extra vertical lines; a deeper node draws level − 1, for example 2
    // lines at level 3.
    if (treeNodeInfo.getLevel() == 0||treeNodeInfo.getLevel() == 1) {
      wheel.setLineCount(0);
      wheelRealKnowledge.setLineCount(0);
    } else {
      wheel.setLineCount(treeNodeInfo.getLevel() - 1);
      wheelRealKnowledge.setLineCount(treeNodeInfo.getLevel() - 1);

    }
    setWheelView(wheel,wheelRealKnowledge, treeNodeInfo);

    //如果是虚拟节点
    if(isCourseFirstUnit){
      // For the first unit, only the plain wheel is visible and both wheels show their circle.
      wheelRealKnowledge.setVisibility(View.GONE);
      wheel.setVisibility(View.VISIBLE);
      wheel.setCircleVisible(true);
      wheelRealKnowledge.setCircleVisible(true);

      rlKnowledgeItem.setBackgroundResource(R.drawable.transparent);
    }else{
      wheelRealKnowledge.setVisibility(View.VISIBLE);
      wheel.setVisibility(View.GONE);
      wheel.setCircleVisible(false);
      wheelRealKnowledge.setCircleVisible(false);
      // A real unit gets the first-item background when it has no previous sibling, or when that
      // sibling is a first unit. A previous sibling with no course unit, or one that is a real
      // unit, gives the middle background.
      NodeElement tempPre=getManager().getPreviousSibling(element);
      CourseUnit tempKnowledge=null;
      if(tempPre!=null){
        tempKnowledge=tempPre.getCourseUnit();
      }

      if(tempPre==null||(tempKnowledge!=null&&tempKnowledge.getKnowledgeId()==0)){
        rlKnowledgeItem.setBackgroundResource(R.drawable.bg_course_unit_item_selector);
      }else{
        rlKnowledgeItem.setBackgroundResource(R.drawable.bg_course_unit_item_middle_selector);
      }

    }

    ImageView unitStatus = (ImageView) rlKnowlege.findViewById(R.id.iv_knowlege_status);
    RelativeLayout rlExam=(RelativeLayout)rlKnowlege.findViewById(R.id.rl_knowlege_exam);
    Button btnStartExam=(Button)rlExam.findViewById(R.id.btn_start_exam);
    Button btnRedo=(Button)rlExam.findViewById(R.id.btn_redo);
    Button btnReviewExam=(Button)rlExam.findViewById(R.id.btn_review);

    // Rows are rebound to other units, so the old listeners are cleared first. Otherwise a
    // non-exam row could keep a previous unit's exam callbacks.
    btnStartExam.setOnClickListener(null);
    btnRedo.setOnClickListener(null);
    btnReviewExam.setOnClickListener(null);

    // The icon defaults to disabled listen and is replaced by video play, or by listen when
    // video_type is 5. The lock check runs last, so a locked unit always shows the lock icon.
    if(unit.getCu_type()==0&&unit.getKnowledgeId()!=0){
      unitStatus.setVisibility(View.VISIBLE);
      rlExam.setVisibility(View.GONE);
      unitStatus.setImageResource(R.drawable.ic_listen_disable);
      if(unit.isVideo()){
        unitStatus.setImageResource(R.drawable.ic_play_video_enable);
      }else if(unit.getVideo_type()==5){
        unitStatus.setImageResource(R.drawable.ic_listen_enable);
      }

      if(unit.isCu_isLock()){
        unitStatus.setImageResource(R.drawable.ic_lock);
      }
    }else if(unit.getCu_type()==3&&unit.getKnowledgeId()!=0){
      unitStatus.setVisibility(View.GONE);
      rlExam.setVisibility(View.VISIBLE);
      // Each listener captures this row's final unit, so the delegate receives the unit that was
      // bound when the listener was created.
      btnStartExam.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if(mDelegater!=null){
            mDelegater.onStartExam(unit);
          }
        }
      });
      btnRedo.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if(mDelegater!=null){
            mDelegater.onRedoExam(unit);
          }
        }
      });
      btnReviewExam.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if(mDelegater!=null){
            mDelegater.onReviewExam(unit);
          }
        }
      });
    }else{
      // Units that are neither type 0 nor type 3, and first units, show only a lock icon when
      // locked, and nothing otherwise.
      if(unit.isCu_isLock()){
        unitStatus.setVisibility(View.VISIBLE);
        rlExam.setVisibility(View.GONE);
        unitStatus.setImageResource(R.drawable.ic_lock);
      }else{
        unitStatus.setVisibility(View.GONE);
        rlExam.setVisibility(View.GONE);
        unitStatus.setVisibility(View.GONE);
      }

    }

  }

  /**
   * Fills a course row. Visibility flags are computed first and applied at the end, after the
   * texts and the wheel are set.
   */
  private void  initCourseView(FrameLayout layout,TreeNodeInfo<NodeElement> treeNodeInfo) {
    RelativeLayout rlKnowlege;
    RelativeLayout rlCourse;
    rlKnowlege = (RelativeLayout) layout.findViewById(R.id.rl_knowlege);
    rlCourse = (RelativeLayout) layout.findViewById(R.id.rl_course);
    rlKnowlege.setVisibility(View.GONE);
    rlCourse.setVisibility(View.VISIBLE);

    NodeElement element = (NodeElement) (treeNodeInfo.getId());
    Course e = element.getCourse();

    boolean showProgressContent;
    boolean showProgressBar;
    boolean showTeacher;
    boolean showIndicator;
    // Progress text shows for a leaf course that is partly done (neither 0 nor 1) or for any
    // course with status 0. For example, 0.375 gives "#.0"-formatted 37.5, shown as the study
    // label, a newline and 37.5%.
    if ((e.getProgressPercent() != 0 && e.getProgressPercent() != 1 && e.isLeaf())
        || e.getCourseStatus() == 0) {
      showProgressContent = true;
    } else {
      showProgressContent = false;
    }
    showProgressBar = true;
    showTeacher = e.isLeaf();
    if (treeNodeInfo.getLevel() == 0 && treeNodeInfo.isWithChildren()) {
      showIndicator = true;
    } else
      showIndicator = false;

    int pvisibility = showProgressContent ? View.VISIBLE : View.INVISIBLE;
    int wvisibility = showProgressBar ? View.VISIBLE : View.GONE;
    int tvisibility = showTeacher ? View.VISIBLE : View.GONE;
    int ivisibility = showIndicator ? View.VISIBLE : View.GONE;

    TextView courseName = (TextView) rlCourse.findViewById(R.id.tv_title);
    TextView courseTime = (TextView) rlCourse.findViewById(R.id.tv_hours);
    TextView courseProgressTv = (TextView) rlCourse.findViewById(R.id.tv_progresss);
    ProgressWheel courseProgressWHeel =
        (ProgressWheel) rlCourse.findViewById(R.id.pw_course_study_progress);
    TextView courseTeacher = (TextView) rlCourse.findViewById(R.id.tv_teacher);
    ImageView courseIndicator = (ImageView) rlCourse.findViewById(R.id.iv_expand);
    courseName.setText(e.getName());
    StringBuilder courseTimeText = new StringBuilder("课时：");
    courseTimeText.append(e.getLessonAmount2());
    courseTime.setText(courseTimeText);
    if (showProgressContent) {
      DecimalFormat df = new DecimalFormat("#.0");
      StringBuilder progressText = new StringBuilder("学过");
      progressText.append("\n").append(String.valueOf(df.format(e.getProgressPercent() * 100)))
          .append("%");
      courseProgressTv.setText(progressText);
    }

    // A status 0 course has its progress text replaced by a fixed label, even when the progress
    // text was also built.
    if (e.getCourseStatus() == 0) {

      courseProgressTv.setText("制作中");
    }

    if (e.isLeaf()) {

      courseProgressWHeel.setLineCount(0);
      // The wheel takes degrees, so 0.375 becomes (int) 135. Non-leaf courses show no arc.
      courseProgressWHeel.setProgress((int) (e.getProgressPercent() * 360));
    } else {
      courseProgressWHeel.setProgress(0);
    }

    // Recomputed after the leaf branch, so the line count set there only stands at levels 0 and 1.
    if (treeNodeInfo.getLevel() == 0 || treeNodeInfo.getLevel() == 1) {
      courseProgressWHeel.setLineCount(0);
    } else {
      courseProgressWHeel.setLineCount(treeNodeInfo.getLevel() - 1);
    }

    // Courses have no second wheel, so null is passed; setWheelView only reads its first wheel.
    setWheelView(courseProgressWHeel,null,  treeNodeInfo);

    // The teacher text is only written when names exist, so a reused row keeps its old text,
    // though it is hidden for non-leaf courses.
    if (e.getTeacherNames() != null) {
      courseTeacher.setText("讲师：" + e.getTeacherNames());
    }

    // The expand indicator changes image only for a root course that has children, and is hidden
    // for all other courses.
    if (showIndicator) {
      if (treeNodeInfo.isExpanded()) {
        courseIndicator.setImageResource(R.drawable.ic_collapsed);
      } else {
        courseIndicator.setImageResource(R.drawable.ic_expanded);
      }
    }
    if (treeNodeInfo.isExpanded()) {
      courseProgressWHeel.setText("-");
    } else {
      courseProgressWHeel.setText("+");
    }
    courseProgressTv.setVisibility(pvisibility);
    courseProgressWHeel.setVisibility(wvisibility);
    courseTeacher.setVisibility(tvisibility);
    courseIndicator.setVisibility(ivisibility);

  }

  /**
   * Sets the wheel's circle mode and its top and bottom connector lines. Level 2 and deeper uses
   * sibling presence, with the bottom line forced on when the node is expanded. A root uses header
   * mode and shows its bottom line only when expanded. Level 1 always shows the top line and shows
   * the bottom one unless the next visible node is a root or there is none.
   */
  private void setWheelView(ProgressWheel wheel,ProgressWheel wheelRealKnowledge, TreeNodeInfo<NodeElement> treeNodeInfo) {
    wheel.setCircleMode(0,4);
    NodeElement nextVisible = getManager().getNextVisible(treeNodeInfo.getId());
    // The siblings are looked up at every level, so the overrides at the end of this method also
    // apply to level 0 and level 1 nodes.
    NodeElement prvious=getManager().getPreviousSibling(treeNodeInfo.getId()),next=getManager().getNextSibling(treeNodeInfo.getId());
    if (treeNodeInfo.getLevel() != 0 && treeNodeInfo.getLevel() != 1) {
      prvious = getManager().getPreviousSibling(treeNodeInfo.getId());
      next = getManager().getNextSibling(treeNodeInfo.getId());


      if(prvious==null){
        wheel.setTopLineVisible(false);
      }else{
        wheel.setTopLineVisible(true);
      }

      if(next==null){
        wheel.setBottomLineVisible(false);
      }else{
        wheel.setBottomLineVisible(true);
      }

      if(treeNodeInfo.isExpanded()){
        wheel.setBottomLineVisible(true);
      }

    } else if (treeNodeInfo.getLevel() == 0) {
      wheel.setCircleMode(1, 4);
        if(treeNodeInfo.isExpanded()){
          wheel.setTopLineVisible(false);
          wheel.setBottomLineVisible(true);
        }else{
          wheel.setTopLineVisible(false);
          wheel.setBottomLineVisible(false);
        }

    } else {

        wheel.setTopLineVisible(true);

        if (nextVisible != null && nextVisible.getLevel() == 0) {
          wheel.setBottomLineVisible(false);
        } else if (nextVisible == null) {
          wheel.setBottomLineVisible(false);
        } else {
          wheel.setBottomLineVisible(true);
        }

    }

    // Runs after the per-level choice and overrides it. If the next sibling is a unit, the bottom
    // line shows only when that unit is a first unit (knowledge id 0). The previous-sibling check
    // below does the same for the top line.
    if(next!=null){
      CourseUnit nextKnowledge=(next).getCourseUnit();
      if(nextKnowledge!=null){
        if(nextKnowledge.getKnowledgeId()==0){
          wheel.setBottomLineVisible(true);
        }else{
          wheel.setBottomLineVisible(false);
        }
      }
    }

    if(prvious!=null){
      CourseUnit preKnowledge=prvious.getCourseUnit();
      if(preKnowledge!=null){
        if(preKnowledge.getKnowledgeId()==0){
          wheel.setTopLineVisible(true);
        }else{
          wheel.setTopLineVisible(false);
        }
      }
    }


  }

  /**
   * Picks the course or the unit renderer by whether the node carries a course unit.
   */
  public void ensureUI(FrameLayout layout,TreeNodeInfo<NodeElement> treeNodeInfo){
    NodeElement element = (NodeElement) (treeNodeInfo.getId());
    CourseUnit unit = element.getCourseUnit();
    if(unit == null){
      //course
      initCourseView(layout,treeNodeInfo);
    }else{
      //knowlege
     initKnowlegeView(layout,treeNodeInfo);
    }
  }

  /**
   * Receives the unit to play when a real unit row is clicked.
   */
  public interface IPlay{
    public void onPlay(CourseUnit unit);
  }

  public void setPlayer(IPlay player){
    mPlayer=player;
  }

  /**
   * Only units with a non-zero knowledge id are passed to the player. Course rows and first units
   * are ignored, and nothing happens when no player is set.
   */
  @Override public void onEndItemClick(TreeNodeInfo<NodeElement> treeNodeInfo) {
    NodeElement element=treeNodeInfo.getId();
    CourseUnit unit=element.getCourseUnit();
    if(unit!=null&&unit.getKnowledgeId()!=0){
      if(mPlayer!=null){
        mPlayer.onPlay(unit);
      }
    }
  }

  /**
   * Each exam button on a type 3 unit row calls one of these methods with that row's unit.
   */
  public interface ExamDelegate{
    public void onStartExam(CourseUnit unit);
    public void onRedoExam(CourseUnit unit);
    public void onReviewExam(CourseUnit unit);
  }
}
