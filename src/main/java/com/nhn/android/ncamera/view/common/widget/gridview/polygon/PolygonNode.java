package com.nhn.android.ncamera.view.common.widget.gridview.polygon;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.element.GridElement;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.XmlNode;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GPolygon;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GPosition;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GView;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * 다각형 영역과 터치 감지기를 가지는 그리드 노드.
 */
public abstract class PolygonNode<T extends GridElement> implements TouchListener {
	final static private String TAG = PolygonNode.class.getSimpleName();
	
	/** view id of this polygon node */
	protected int viewId = -1;
	
	/** a polygon for view */
	protected Polygon polygon = new Polygon();
	
	/** children of this node */
	protected ArrayList<PolygonNode<T>> children = new ArrayList<PolygonNode<T>>();

	/*
	 * parent, target listener, touch detector
	 */
	protected PolygonNode<T>				parent = null;
	protected int							anchor = 0;
	protected GView							view = null;
	protected GridViewInfo<T> grid;
	protected TextureRegion					baseCell = null;
	protected TextureRegion					fitCell = null;
	protected TextureRegion					displayCell = null;
	private TouchGestureDetector 	touchDetector = null;
	protected boolean 						touching = false;
	private boolean 						interceptEnabled = true;
	protected PolygonNodeListener 			nodeListener = null; 

	protected boolean						tapEnabled = true;
	protected boolean						dragEnabled = true;
	protected boolean						pinchEnabled = false;
	protected boolean						locked = false;
	protected final Rect 							padding;
	protected final Rect 							margin;
	protected int							defaultAlpha = 0x66;
	protected Animation						animation = null;
	protected Animation						lastAnimation = null;
	protected Animation						exitAnimation = null;
	protected boolean 						animationStarted = false;

	/**
	 * Root node: the polygon is the four corners of bounds in clockwise screen order, so getCenter
	 * and containsPoint work on it directly.
	 */
	public PolygonNode(final GridViewInfo<T> grid, final Rect bounds)
	{
		Assert.assertNotNull(grid);
		Assert.assertNotNull(bounds);

		polygon.addPoint(bounds.left, bounds.top);
		polygon.addPoint(bounds.right, bounds.top);
		polygon.addPoint(bounds.right, bounds.bottom);
		polygon.addPoint(bounds.left, bounds.bottom);
		padding = new Rect();
		margin = new Rect();
		this.grid = grid;
		this.view = new GView();
		this.parent = null;
		this.touchDetector = new TouchGestureDetector(polygon, this);
	}


	/**
	 * Node laid out from a view description; without a GPolygon element the polygon stays empty
	 * and touchDetector stays null, so dispatchTouch must not reach it for such a node.
	 */
	public PolygonNode(final GridViewInfo<T> grid, final PolygonNode<T> parent, final GView view) 
	{
		Assert.assertNotNull(parent);
		Assert.assertNotNull(view);

		this.parent = parent;
		this.view = view;
		this.grid = grid;
		
		viewId = view.getId();
		padding = view.getPadding();
		margin = view.getMargin();

		// Layout reads margin and padding, so they are taken from the view before this call.
		GPolygon gp = findPolygon();
		if(gp != null)
		{
			layoutPolygon(gp, polygon);
			viewId = view.getId();
			touchDetector = new TouchGestureDetector(polygon, this);
		}
	}
	
	/**
	 * Node placed by gravity inside the parent; rootPolygon is expected at the origin and is
	 * shifted by the aligned offset.
	 */
	public PolygonNode(GridViewInfo<T> grid, PolygonNode<T> parent, Polygon rootPolygon, int anchor) 
	{
		Assert.assertNotNull(parent);
		Assert.assertNotNull(grid);
		Assert.assertNotNull(rootPolygon);
		
		this.grid = grid;
		this.view = new GView();


		this.parent = parent;
		this.anchor = anchor;
		padding = new Rect();
		margin = new Rect();
		
		polygon = buildAligned(this.parent, rootPolygon, this.anchor);
		touchDetector = new TouchGestureDetector(polygon, this);
	}

	
	private GPolygon findPolygon()
	{
		GPolygon node = null;
		List<XmlNode> elements = view.getElements();
		Assert.assertNotNull(elements);
		for(XmlNode e : elements)
		{
			if(e instanceof GPolygon)
			{
				node = (GPolygon)e;
				break;
			}
		}
		
		return node;
	}

	/**
	 * 자식 노드부터 역순으로 터치 이벤트를 전달하고,<br>
	 * 어느 자식도 처리하지 않으면 이 노드의 터치 감지기로 처리한다.
	 */
	public synchronized final boolean dispatchTouch(final MotionEvent event)
	{
		boolean childEventHandled = false;
		
		// Children are tried last-added first, so the child added last wins when siblings overlap;
		// the first child that handles the event stops the loop.
		for(int i = children.size() - 1; i >= 0; i--)
		{
			if(children.get(i).dispatchTouch(event))
			{
				childEventHandled = true;
				break;
			}
		}
		
		// Without interceptEnabled and dragEnabled this node reports the event as unhandled, but
		// children above still saw it.
		return childEventHandled 
				? true 
				: (interceptEnabled && dragEnabled) 
					? touchDetector.handleTouch(event) 
					: false;
	}

	
	/** 상태 재설정 */
	public abstract void reset();
	
	/** animation이 첫 프레임부터 다시 시작되도록 설정한다. */
	public void resetAnimation()
	{
		if (animation != null)
		{
			// Marks the animation as started; the flag is not cleared here.
			animationStarted = true;
			animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		}
	}

	
	public final void setAnimation(final Animation animation)
	{
		this.animation = animation;
		this.lastAnimation = animation;
		if (this.animation != null)
		{
			this.animation.reset();
		}
	}
	
	public final void setDragEnabled(final boolean enable)
	{
		this.dragEnabled	= enable;
	}
	
	public final void setPinchEnabled(final boolean enable)
	{
		this.pinchEnabled	= enable;
	}


	/**
	 * 이 노드 자신의 터치 감지를 끈다.<br>
	 * 자식 노드로의 전달은 그대로 유지된다.
	 */
	public final void disableIntercept()
	{
		interceptEnabled = false;
	}
	
	
	public final boolean isTouching()
	{
		return touching;
	}


	public final void setNodeListener(PolygonNodeListener listener)
	{
		this.nodeListener = listener;
	}
	
	
	public abstract void setSize(int width, int height);
	
	
	public abstract void setAlignment(int alignment);
	
	
	/** 
	 * 노드에 연결된 그리드 아이템을 지정한다.
	 * @param gridItem 그리드 아이템
	 */
	public abstract void setGridItem(T gridItem);

	
	/**
	 * 자식 노드를 반환한다.
	 * @return 자식 노드
	 */
	public final ArrayList<PolygonNode<T>> getChildren()
	{
		return children;
	}
	

	/**
	 * 노드에 연결된 View객체의 ID를 반환한다.<br>
	 * @return View data의 ID number
	 */
	public final int getViewId()
	{
		return this.viewId;
	}


	/**
	 * 해당 Node에 연결된 View Id를 설정한다.
	 */
	public final void setViewId(final int id)
	{
		this.viewId = id;
	}


	/**
	 * 부모 노드의 padding을 반환한다. 부모가 없으면 그리드의 padding을 반환한다.
	 */
	private Rect getBaseRect() {
		return parent == null
				? grid.getPadding()
				: parent.padding;
	}
	

	/**
	 * 부모 노드의 영역을 반환한다. 부모가 없으면 그리드 크기의 영역을 반환한다.
	 */
	private Rect getContainerRect()
	{
		final Rect rect = new Rect();
		// rect is never used; the parent bounds are returned as is, with no padding removed.
		final Rect rect2 = parent == null
				? new Rect(0, 0, grid.getWidth(), grid.getHeight())
				: parent.polygon.getBounds();
		return rect2;
	}
	

	/**
	 * GPolygon으로부터 Layout에 필요한 값을 설정한다.<br>
	 * polygon xml에 저장된 GPolygon<br>
	 * layout 결과를 담을 Polygon
	 */
	private void layoutPolygon(GPolygon polygon, Polygon layout) 
	{
		if(polygon == null) return;
		
		// Every element is cast to GPosition; any other child element of the polygon throws
		// ClassCastException.
		List<XmlNode> elements = polygon.getElements();
		final Rect parentBounds	= getBaseRect();
		final Rect containerBounds = getContainerRect();
		final Rect parentPadding	= getBaseRect();
		// Usable size is the container minus the base padding; for example a 1000 px wide
		// container with 20 px left and right padding gives bWidth 960.
		final int bWidth	= getContainerRect().width() - parentPadding.left - parentPadding.right;
		final Rect basePadding	= getBaseRect();
		final int bHeight = getContainerRect().height() - basePadding.top - basePadding.bottom;
		final int originX	= containerBounds.left + parentBounds.left;
		final int originY = containerBounds.top + parentBounds.top;
		
		// 폴리곤을 얻어낸다. (위치값은 퍼센트)
		layout.clearPoints();
		for(XmlNode e : elements)
		{
			GPosition pos 	= (GPosition)e;
			// Positions are percentages of the usable size; for example posX 50 with bWidth 960
			// and originX 20 gives x = 500.
			layout.addPoint(originX + bWidth * pos.getPosX() * 0.01f, bHeight * pos.getPosY() * 0.01f + originY);
		}
		
		// Margins move each vertex toward the centroid, so they shrink the shape; a vertex exactly
		// on the center line on an axis is left alone on that axis.
		final Point center	= layout.getCenter();
		final ArrayList<PointF> points = layout.getPoints();
		
		// 다각형의 각 정점을 조정한다. 
		// margin만큼 중심 쪽으로 줄이기
		for(PointF p : points)
		{
			if (p.x > center.x)
			{
				p.x -= margin.right;
			}
			else if (p.x < center.x)
			{
				p.x += margin.left;
			}
			if (p.y > center.y)
			{
				p.y -= margin.bottom;
			}
			else if (p.y < center.y)
			{
				p.y += margin.top;
			}
		}

		// 음수 패딩은 크기에 대한 비율(%)로 변경
		if(padding.left < 0) padding.left = (int)((getWidth() / 100.0f) * -padding.left);
		if(padding.top < 0) padding.top = (int)((getHeight() / 100.0f) * -padding.top);
		if(padding.right < 0) padding.right = (int)((getWidth() / 100.0f) * -padding.right);
		if(padding.bottom < 0) padding.bottom = (int)((getHeight() / 100.0f) * -padding.bottom);
	}
	

	/**
	 * GPolygon 또는 정렬값으로 Polygon을 다시 레이아웃하고 자식 노드에도 적용한다.
	 */
	protected void updateLayout() {
		GPolygon polygon = findPolygon();
		// anchor 0 means layout from the GPolygon; any other value re-aligns the current polygon
		// by gravity inside the parent.
		if (anchor == 0) {
			layoutPolygon(polygon, this.polygon);
			// The detector keeps a copy of the polygon, so it must be rebuilt whenever the polygon
			// changes.
			touchDetector = new TouchGestureDetector(this.polygon, this);
		} else {
			if (parent != null) {
				PolygonNode<T> parent = this.parent;
				// The polygon is moved back to the origin before re-aligning; copy shares the
				// point objects, so this also moves this.polygon until it is replaced.
				final Polygon p = this.polygon.copy();
				final Rect b = this.polygon.getBounds();
				p.translate(-b.left, -b.top);
				this.polygon = buildAligned(parent, p, anchor);
				touchDetector = new TouchGestureDetector(this.polygon, this);
			}
		}

		// Children re-layout after this node because their origin comes from this node's bounds
		// and padding.
		for (PolygonNode<T> child: children) {
			child.updateLayout();
		}
	}
	
	
	/**
	 * polygon 객체를 x와 y 축으로 이동시킨다.
	 * @param x x축으로 이동할 px값
	 * @param y y축으로 이동할 px값
	 */
	public void translate(float x, float y) {
		// The touch detector holds its own copy of the list, but that copy shares these point
		// objects, so hit testing follows the move; bounds and center stay cached at the old
		// values.
		polygon.translate(x, y);
	}
	
	
	/** 
	 * child 폴리곤을 parent 노드의 가운데에 정렬하여 target에 담는다.
	 * @param parent 부모 노드
	 * @param child 정렬할 폴리곤
	 * @param target 결과를 담을 폴리곤
	 * @param noPadding true이면 무게중심 대신 바운드의 중심을 기준으로 한다
	 */
	protected static void alignInto(final PolygonNode parent, final Polygon child, final Polygon target, boolean noPadding) {
		Assert.assertNotNull(parent);
		
		// 15 sets both the horizontal bits (3) and the vertical bits (12), so the target is
		// centered on both axes.
		int posX = alignX(parent, child, 15, noPadding);		// 가로, 세로 가운데
		int posY = alignY(parent, child, 15, noPadding);
		
		target.clearPoints();
		for (PointF point : child.getPoints()) {
			target.addPoint(posX + point.x, posY + point.y);
		}
	}


	/**
	 * Polygon 정렬<br>
	 * 아래의 항목들을 통해 자식노드들을 미리 위치를 설정한다.
	 * @param parent 부모 노드
	 * @param child 자식 노드
	 * @param gravity 정렬 유형(gravity 값)
	 * @return Polygon
	 */
	private static Polygon buildAligned(final PolygonNode parent, final Polygon child, final int gravity) {
		Assert.assertNotNull(parent);
		
		final Polygon buildPoly = new Polygon();
		int posX = alignX(parent, child, gravity, false);
		int posY = alignY(parent, child, gravity, false);
		
		buildPoly.clearPoints();
		for (PointF point : child.getPoints()) {
			buildPoly.addPoint(posX + point.x, posY + point.y);
		}
		return buildPoly;
	}
	

	/**
	 * <b>polygon 스케일 변경</b><br>
	 * FIT_XY는 비율을 유지하며 노드 영역을 채우고, CENTER는 텍스쳐 원본 크기를 유지한다.
	 * @param textureRegion 텍스쳐 리전
	 * @param scaleType 사용될 스케일이 적용 타입
	 * @param noPadding true이면 바운드의 중심을 기준으로 정렬한다
	 * @return 이 노드의 가운데에 정렬된 스케일된 폴리곤
	 */
	protected Polygon scalePolygon(TextureRegion textureRegion, final ScaleType scaleType, boolean noPadding) {
		if (scaleType != ScaleType.CENTER && scaleType != ScaleType.FIT_XY)
			throw new RuntimeException("a usable scale type is CENTER and FIT_XY");
		
		final Rect	bounds = polygon.copy().getBounds();
		// CENTER keeps the texture size; only FIT_XY changes w and h.
		int w = textureRegion.width, h = textureRegion.height;
		
		if (ScaleType.FIT_XY == scaleType) {
			// aspect를 고려하여 화면에 꽉차는 width, height 를 계산
			double rb = bounds.width() / (double)textureRegion.width;
			w = (int)(textureRegion.width * rb);
			h = (int)(textureRegion.height * rb);
			
			if (h < bounds.height()) {
				// 화면보다 높이가 모자라는 경우 한번 더 rb를 곱해줌
				rb = bounds.height() / (double)h;
				w *= rb;
				h *= rb;
			}
		}


		// 목표 폴리곤 생성
		final Polygon polyTarget = new Polygon();
		final Polygon polyScale = new Polygon();
		polyTarget.addPoint(0,0);
		polyTarget.addPoint(w,0);
		polyTarget.addPoint(w,h);
		polyTarget.addPoint(0,h);
		
		alignInto(this, polyTarget, polyScale, noPadding);
		return polyScale;
	}


	private static int alignX(final PolygonNode parent, final Polygon child, int gravity, boolean noPadding) {
		final Rect bounds = parent.polygon.getBounds();
		final Rect padding = parent.padding;

		int pannableLength = bounds.left + padding.left;
		final Rect childBounds = child.getBounds();
		
		// The low two bits pick the horizontal placement: 3 center, 2 right, anything else left
		// plus padding.
		switch (gravity & 3) {
		case 3:		// 가로 가운데
			Point parentCenter = parent.polygon.copy().getCenter();
			
			// noPadding이면 무게중심 대신 바운드의 중심을 기준으로 한다.
			if (noPadding) {
				parentCenter.x = parent.polygon.copy().getBounds().centerX();
				parentCenter.y = parent.polygon.copy().getBounds().centerY();
			}
			
			// Centering uses the parent's centroid, not its bounds, unless noPadding is set.
			pannableLength = parentCenter.x - (childBounds.width() / 2);
			break;
		case 2:		// 오른쪽
			pannableLength = bounds.right - childBounds.width()
				- padding.right
				;
			break;
		default:
			break;
		}
		return pannableLength;
	}


	private static int alignY(final PolygonNode parent, final Polygon child, int gravity, boolean noPadding) {
		final Rect bounds = parent.polygon.getBounds();
		final Rect padding = parent.padding;
		int pannableLength = bounds.top + padding.top;
		final Rect childBounds = child.getBounds();
		// Bits 2 and 3 pick the vertical placement: 12 center, 8 bottom, anything else top plus
		// padding.
		switch (gravity & 0xc) {
			case 8:		// 아래쪽
				pannableLength = bounds.bottom - childBounds.height()
					- padding.bottom
					;
				break;
			case 12:	// 세로 가운데
				Point parentCenter = parent.polygon.copy().getCenter();
				
				// noPadding이면 무게중심 대신 바운드의 중심을 기준으로 한다.
				if (noPadding) {
					parentCenter.x = parent.polygon.copy().getBounds().centerX();
					parentCenter.y = parent.polygon.copy().getBounds().centerY();
				}
				
				pannableLength = parentCenter.y - (childBounds.height() / 2);
				break;
			default:
				break;
		}
		return pannableLength;
	}
	

	/**
	 * 자식 노드를 추가하고 그 부모를 이 노드로 지정한다.
	 * @param child 자식 노드
	 */
	public final synchronized void addChild(final PolygonNode<T> child) {
		children.add(child);
		// The child is not removed from any earlier parent's list.
		child.parent = this;
	}
	
	
	public final synchronized void removeChild(int index) {
		// The removed child is released, which also releases all of its children.
		children.remove(index).release();
	}


	/**
	 * 자식 모두 release 해당 노드는 그대로 남는다.
	 */
	private synchronized void removeAllChildren() {
		for (PolygonNode<T> node: children) {
			node.release();
		}
		children.clear();
	}
	

	public final int getWidth() {
		// Width and height come from the cached bounds, which assume the points were not moved
		// since they were computed.
		return polygon.getBounds().width();
	}


	public final int getHeight() {
		return polygon.getBounds().height();
	}

	
	public final Rect getBounds() {
		return polygon.getBounds();
	}


	/**
	 * Polygon 복사본을 반환한다.<br>
	 * 점 목록은 복사되지만 각 점 객체는 원본과 공유된다.
	 * @return 현재 노드의 Polygon을 복사하여 반환
	 */
	public final Polygon copyPolygon() {
		return polygon.copy();
	}


	public final void setPadding(final Rect padding) {
		this.padding.left	= padding.left;
		this.padding.top	= padding.top;
		this.padding.right	= padding.right;
		this.padding.bottom	= padding.bottom;
		// Changing the padding re-lays out this node and every descendant.
		updateLayout();
	}


	/**
	 * <b>두 손가락의 중간 포인트를 반환</b><br>
	 * 멀티터치에서 두 손가락의 중간에 해당하는 화면내 포인트값을 얻는데 이용<br>
	 * 예:) 스케일 조절시 두 손가락 사이의 줌 인/아웃<br>
	 * @param event 터치 이벤트 객체
	 * @return 멀티터치가 일어난 사각 프레임안에서의 두 손가락의 중간 포인트
	 */
	protected final PointF midpointOf(final MotionEvent event) {
		// Needs at least two pointers; the result is relative to the polygon's top-left corner.
		PointF point = new PointF();
		Rect bounds = polygon.getBounds();
		
		point.set( (
						event.getX(0) 
						+ event.getX(1)
					) 
					/ 2
					- bounds.left,						// translate to polygon bounds
					(
						event.getY(0) 
						+ event.getY(1)
					)
					/ 2
					- bounds.top						// translate to polygon bounds
		);
		return point;
	}
	

	/** <b>처리된 항목들 초기화</b><br>
	 * - 자식 노드를 모두 해제하고 연결된 텍스쳐 리전을 비운다.
	 * */
	public final void release() {
		removeAllChildren();
		setCell((TextureRegion)null);
	}
	

	/**
	 * polygon에 연결된 텍스쳐의 리전을 지정 한다.
	 */
	public abstract void setCell(final TextureRegion r);
	
	
	public abstract void setCells(final TextureRegion scaleCell, final TextureRegion fitCell);
	
	
	/**
	 * @return 연결된 텍스쳐 리전을 반환한다.
	 */
	public abstract TextureRegion getCell();
	
	
	// callback from touch event
	@Override
	public final void onTouchDown(MotionEvent event, boolean multiTouch) {
		this.touching = true;
	}


	@Override
	public void onTouchCancel() {
		this.touching = false;
		
		if (nodeListener != null) {
			PolygonNodeListener listener = nodeListener;
			PolygonNode<T> parentNode = parent;
		}
	}


	@Override
	public void onSingleTap(MotionEvent event) {
		this.touching = false;

		if (nodeListener != null) {
			nodeListener.onNodeSelected(this, parent);
		}
	}


	@Override
	public void onDrag(MotionEvent event1, MotionEvent event2, boolean moving, boolean multiTouch) {
		if (!moving) {
			this.touching = false;
		}
		if (nodeListener != null) {
			PolygonNodeListener listener = nodeListener;
			PolygonNode<T> parentNode = parent;
		}
	}


	@Override
	public void onDoubleTap(MotionEvent event) {
		if (nodeListener != null) {
			PolygonNodeListener listener = nodeListener;
			PolygonNode<T> parentNode = parent;
		}
	}


	@Override
	public void onScale(MotionEvent event, boolean inProgress, float factor) {
		if (nodeListener != null) {
			PolygonNodeListener listener = nodeListener;
			PolygonNode<T> parentNode = parent;
		}
	}


	@Override
	public void onLongPress(MotionEvent event) {
		if (nodeListener != null) {
			nodeListener.onNodeLongPressed(this, parent, event);
		}
	}
}
