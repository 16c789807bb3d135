package com.nhn.android.ncamera.view.common.widget.gridview.scaled;

import android.graphics.Rect;

import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.Polygon;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.PolygonNode;
import com.nhn.android.ncamera.view.common.widget.gridview.polygon.ScaleType;
import com.nhn.android.ncamera.view.common.widget.gridview.element.TextureRegion;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.DrawContext;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.FillShape;
import com.nhn.android.ncamera.view.common.widget.gridview.element.canvas.StrokeShape;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GView;

/**
 * 추상 {@link PolygonNode}의 구체화 클래스로 Scally를 담당한다.
 * 컨텐츠를 polygon에 표시하기 위해 스케일을 변환한다.
 */
public final class BorderedScaledItem extends PolygonNode<DrawContext> {

    /*
     * 컨텐츠 스케일 타입
     */
    private ScaleType scaleType = ScaleType.CENTER;

    /*
     * 배경 그려주는 모드
     */
    private FillShape backgroundStyle = null;

    /*
     * 컨텐츠 그려주는 모드
     */
    private FillShape frameStyle = new FillShape();

    /*
     * 보더 그려주는 모드.
     */
    private StrokeShape borderStyle = new StrokeShape();

    public final void draw(DrawContext context) {
        // Both draw() and reset() funnel into drawFrame; draw() renders into the given context,
        // e.g. an off-screen bitmap, while reset() uses the grid's own context.
        drawFrame(context);
    }

    public BorderedScaledItem(GridViewInfo<DrawContext> gridInfo, Rect rect) {
        super(gridInfo, rect);
        // initBorder reads polygon and view, so it must run after the super constructor has set
        // them.
        initBorder();
    }

    public BorderedScaledItem(GridViewInfo<DrawContext> gridInfo, PolygonNode<DrawContext> parent, Polygon polygon, int animationSeq) {
        super(gridInfo, parent, polygon, animationSeq);
        initBorder();
    }
    
    public BorderedScaledItem(GridViewInfo<DrawContext> gridInfo, PolygonNode<DrawContext> parent, GView view) {
        super(gridInfo, parent, view);
        initBorder();
        
        // The view's background color creates the background layer here, so only nodes built from
        // a GView start with a background.
        setAlignment(view.getBackgroundColor());
    }
    
    private void initBorder() {
        borderStyle.setVertices(polygon.toVertices2d());
        borderStyle.setColor(view.getBoarderColor());
        borderStyle.setStrokeWidth(view.getBoarderWidth());
    }

    @Override
    public final void reset() {
        drawFrame(grid.getElement());
    }
    
    /**
     * backgrountStyle, frameStyle, children, boarderStyle 순서로 그려주는 함수
     * 
     * @param context
     */
    private void drawFrame(DrawContext context) {
        // Nothing at all, border included, is drawn while dragEnabled is false.
        if (dragEnabled) {
            TextureRegion cell = null;
            // While touching, the display cell is preferred; otherwise the fit cell is used. If
            // neither exists the last texture stays.
            if (isTouching() && displayCell != null) {
                cell = this.displayCell;
            } else if (fitCell != null) {
                cell = this.fitCell;
            }
            
            if (cell != null) {
                // The texture is only reassigned when the chosen cell changes, avoiding a texture
                // swap on every frame.
                if (baseCell != cell) {
                    baseCell = cell;
                    frameStyle.setRegion(cell);
                }
            }
            
            // Draw order matters: background, content, children, then border last so it overlaps
            // the content edges.
            if (backgroundStyle != null) {
                backgroundStyle.draw(context);
            }
            // The content may be scaled past the cell (a column filled to its height), so it is
            // clipped to the cell.
            context.canvas.save();
            context.canvas.clipRect(polygon.getBounds());
            frameStyle.draw(context);
            context.canvas.restore();
            
            // Children draw into the same context, so an off-screen draw() includes the cells; the
            // cells' change buttons (-65535) show on screen only, not in an off-screen bitmap.
            for(PolygonNode<DrawContext> child : children) {
                if (context.bitmap == null || child.getViewId() != -65535) {
                    ((BorderedScaledItem) child).drawFrame(context);
                }
            }

            borderStyle.draw(context);
        }
    }

    /**
     * 컨텐츠 백그라운드를 생성한다.
     * 
     * @param color
     */
    @Override
    public final void setAlignment(int color) {
        // The background model is created lazily once; later calls only change its color, keeping
        // the original vertices.
        if (backgroundStyle == null) {
            backgroundStyle = new FillShape();
            backgroundStyle.setVertices(polygon.toVertices2d());
        }
        backgroundStyle.setColor(color);
    }

    @Override
    public final void setSize(int size, int color) {
        borderStyle.setStrokeWidth(size);
        borderStyle.setColor(color);
    }

    /**
     * 컨텐츠를 생성한다.
     * 
     * @param fitTextureRegion
     */
    @Override
    public final void setCell(TextureRegion fitTextureRegion) {
        setCells(fitTextureRegion, null);
    }

    @Override
    public final void setCells(TextureRegion fitCell, TextureRegion displayCell) {
        this.fitCell = fitCell;
        this.displayCell = displayCell;
        // A null fit cell clears the content layer and drops its texture instead of scaling.
        if (fitCell == null) {
            frameStyle.reset();
            frameStyle.setRegion(null);
        } else {
            // Content vertices are recomputed from the cell size with the current scale type
            // whenever cells change.
            Polygon scaled = this.scalePolygon(this.fitCell, this.scaleType, false);
            frameStyle.setVertices(scaled.toVertices2d());
            frameStyle.setRegion(this.fitCell);
        }
    }

    @Override
    public final TextureRegion getCell() {
        return fitCell;
    }

    /**
     * 컨텐츠의 스케일을 조정한다. 컨텐츠의 비율과 사이즈를 계산하여 polygon에 설정하는 함수.
     * 
     * 컨텐츠가 polygon보다 크거나 같으면 polygon 모양을 그대로 배치하고,
     * 그렇지 않으면 {@link PolygonNode#scalePolygon(TextureRegion, ScaleType, boolean)}에 맡긴다.
     * 
     * @param cell
     * @param type
     * @param selectable
     * @return
     */
    @Override
    protected final Polygon scalePolygon(TextureRegion cell, ScaleType type, boolean selectable) {
        // Only CENTER and FIT_XY are accepted; any other type throws, even though the message
        // names FIT_CENTER.
        if (type == ScaleType.CENTER || type == ScaleType.FIT_XY) {
            Polygon scaled = new Polygon();
            Polygon newDst = new Polygon();
            int cellWidth = cell.width;
            int cellHeight = cell.height;
            
            Rect dstSize = polygon.getBounds();
            // The cell must cover the construct polygon's bounds in both width and height; e.g. a
            // 300x200 cell over a 250x250 shape fails on height and falls back to the parent
            // scaling.
            if(cellWidth >= dstSize.width() && cellHeight >= dstSize.height()) {
                
                final float[] vertices = polygon.toVertices3d();

                /*
                 * x, y 값만 사용하여 polygon 영역 기준 좌표로 옮긴다.
                 */
                Rect bounds = polygon.getBounds();
                // Vertices are packed as x, y, z triples, so the step is 3 and z is ignored.
                for (int i = 0; i < vertices.length; i += 3) {
                    scaled.addPoint((vertices[i + 0] - bounds.left) * 1f,
                            (vertices[i + 1] - bounds.top) * 1f);
                }
                
                alignInto(this, scaled, newDst, true);
                
                return newDst;
            } else {
                return super.scalePolygon(cell, type, selectable);
            }
        } else {
            throw new RuntimeException("a usable scale type is FIT_CENTER and FIT_XY");
        }
    }

    /**
     * scale type을 변경한다.
     * 
     * @param type - {@link ScaleType}
     */
    public final void setScaleType(ScaleType type) {
        scaleType = type;

        // Without a fit cell only the type is stored; it is applied at the next setCells.
        if (fitCell == null) {
            return;
        }
        
        Polygon scaled = this.scalePolygon(this.fitCell, scaleType, false);
        frameStyle.setVertices(scaled.toVertices2d());
    }

    /**
     * 이 노드가 reset() 에서 그릴 대상을 gridInfo 에 지정한다.
     */
    @Override
    public final void setGridItem(DrawContext gridItem) {
        grid.setElement(gridItem);
    }
}
