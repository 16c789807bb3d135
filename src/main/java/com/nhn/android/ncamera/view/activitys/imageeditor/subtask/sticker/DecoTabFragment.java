/*
 * Runs the sticker decoration tab. It places a SourceFragment showing the photo and a
 * FrameFragment showing the session frame inside its own layout, wires the editor top bar to copy,
 * clear, undo and delete actions, and drives a StampDecoManager that draws stickers on a DecoView.
 * The stamp, brush and text buttons start picker or drawing activities. onActivityResult turns
 * each result into a StickerSetInfo, places it with addStamp and applies it. refreshFrameSticker
 * fits the photo into the frame and passes the final display matrix to the sticker layer; it runs
 * on frame pre-draw and on every bitmap change. Sticker lists go to EditorSession on each
 * selection change and are read back once after recreation from saved state.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.BaseEditorFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.EditorSession;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.SourceFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameFragment;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameGeometry;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.frame.FrameInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerModuleWrapper;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.set.StickerSetInfo;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.DecoBrushDrawActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.DecoTextWriteActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StampDecoManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StampSelectionListener;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core.StickerType;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.DecoView;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampItem;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObject;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampTab;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.viewpager.StampFragmentTabsPager;

import java.util.ArrayList;

/**
 * sourceFragment and getDisplayMatrix are inherited rather than declared here. This class replaces
 * sourceFragment with its own child SourceFragment.
 */
public class DecoTabFragment extends BaseEditorFragment {
    static final String TAG = "StickerFragment2";

    /**
     * Created once by initDeco and kept for the life of this instance. The click and result
     * handlers use it without a null check, so initDeco must have run first.
     */
    public StampDecoManager decoController;
    /**
     * Looked up from this fragment's layout in onViewCreated. initDeco hands it to the manager.
     */
    DecoView decoView;

    /**
     * Static, so the last text color and list position carry across fragment instances for the
     * life of the process.
     */
    private static int stampColor = Color.WHITE;
    /**
     * Sent to the text screen together with stampColor. It falls back to 0 when a text result
     * lacks the extra.
     */
    private static int stampColorListXPosition = 0;
    /**
     * 마지막으로 선택한 스티커 탭.
     */
    static StampTab stampTapType = StampTab.MESSAGE;
    /**
     * 76dp 를 px 로 변환한 스티커 기준 길이.
     */
    static float stampSizePx;
    private ImageButton stampBtn;
    private ImageButton brushBtn;
    private ImageButton textBtn;
    /**
     * Set in onViewCreated before its transaction has run. refreshFrameSticker calls it directly.
     */
    private FrameFragment frameFragment;
    /**
     * 스티커 프레임 Fragment 가 담기는 View
     */
    private View frameView;

    boolean bitmapApplied = false;
    /**
     * Becomes true on the first pre-draw of a fresh start, or after one restore in
     * onBitmapChanged. While it is false and restoreStamps is set, the next bitmap change loads
     * the session stickers.
     */
    boolean frameSynced = false;
    /**
     * Set once per view creation from whether a saved state exists. It also decides whether the
     * pre-draw callback removes itself.
     */
    boolean restoreStamps = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. The container supplies no layout params here, and the
        // fragment framework attaches the returned view.
        View v = inflater.inflate(R.layout.layout_sticker_fragment, null);

        return v;
    }

    @Override
    public final void onViewCreated(View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Returning here leaves decoView, the buttons and possibly decoController unset, so later
        // handlers depend on this path not being taken.
        if (getActivity() == null || root == null) {
            return;
        }

        // A view made again from a saved state shows the session's stickers once its bitmap is
        // set (onBitmapChanged).
        restoreStamps = savedInstanceState != null;

        // 스티커 기준 길이를 dp 에서 px 로 변환한다.
        stampSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, getActivity().getResources().getDisplayMetrics());

        // The same child manager that the lookups below query again through
        // getChildFragmentManager.
        FragmentManager lfm = getChildFragmentManager();

        // 기존 SourceFragment(Fragment) 를 FragmentManager에서 지운다.
        Fragment oldSourceFragment = getChildFragmentManager().findFragmentByTag("sticker_src_fragment");
        // After recreation the child manager brings back the earlier children under these tags.
        // Removing them leaves only the new instances added below in the containers.
        if (oldSourceFragment != null) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.remove(oldSourceFragment);
            // commit only schedules the removal. It runs before the add transactions below because
            // all of them are queued on the same manager in order.
            t.commit();
        }

        // 기존 FrameFragment(Fragment)를 FragmentManager에서 지운다.
        Fragment oldFrameFragment = getChildFragmentManager().findFragmentByTag("sticker_frame_fragment");
        if (oldFrameFragment != null) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.remove(oldFrameFragment);
            t.commit();
        }

        // 새 SourceFragment(Fragment)를 FragmentManager에 추가한다.
        FragmentTransaction StickerSourceFragmentTransaction = lfm.beginTransaction();
        // Instantiated without arguments. The instance is kept in the inherited field so
        // refreshFrameSticker and onBitmapChanged reach this copy.
        this.sourceFragment = (SourceFragment) Fragment.instantiate(getActivity(), SourceFragment.class.getName(), null);
        // The tag matches the lookup above, so the next recreation finds and removes this
        // instance.
        StickerSourceFragmentTransaction.add(R.id.editor_sticker_src_fragment_frame, this.sourceFragment, "sticker_src_fragment");
        StickerSourceFragmentTransaction.commit();
        // Called after commit is only scheduled, so this setting is made before the fragment's
        // view exists.
        this.sourceFragment.setScreenFitForce(true);

        // 새 FrameFragment(Fragment)를 추가한다.
        FragmentTransaction StickerFrameFragmentTransaction = lfm.beginTransaction();
        // Like the source fragment, this one is configured by direct calls below before its
        // transaction has run.
        frameFragment = (FrameFragment) Fragment.instantiate(getActivity(), FrameFragment.class.getName(), null);
        StickerFrameFragmentTransaction.add(R.id.editor_sticker_frame_fragment_frame, frameFragment, "sticker_frame_fragment");
        StickerFrameFragmentTransaction.commit();
        // The callback holds savedInstanceState from this onViewCreated call, so a fresh start and
        // a restore behave differently for as long as the callback lives.
        frameFragment.setPreDrawCallback(new FrameFragment.PreDrawCallback() {

            @Override
            public void onPreDraw() {
                // Pre-draw comes after layout, so the source view's width and height read in
                // refreshFrameSticker are already set.
                refreshFrameSticker();

                // A fresh start marks the frame as synced on the first draw, which stops
                // onBitmapChanged from restoring session stickers.
                if (savedInstanceState == null)
                    frameSynced = true;

                // The callback removes itself only when restoreStamps is set; otherwise it runs
                // refreshFrameSticker on every pre-draw.
                if (restoreStamps)
                frameFragment.setPreDrawCallback((Runnable) null);
            }
        });

        // Inflater used for the top bar title, which lives in the activity's view rather than this
        // fragment's.
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);

        // editor 상단 바에 sticker에 대응하는 타이틀 뷰와 각각 버튼에 대한 이벤트를 등록한다.
        FragmentActivity act = getActivity();
        if (act != null) {
            // The top bar belongs to the activity and is shared by the editor tabs. It is absent
            // when this lookup returns null, and then no top bar actions are wired.
            LinearLayout llEditorTopBar = (LinearLayout) act.findViewById(R.id.editor_top_bar);

            if (llEditorTopBar != null) {
                LinearLayout.LayoutParams topBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Clears whatever the bar held before, so only this tab's title and buttons
                // remain.
                llEditorTopBar.removeAllViews();

                llEditorTopBar.setGravity(Gravity.CENTER);
                // The title is inflated without a parent and then added with explicit wrap-content
                // params.
                View titleView = inflater.inflate(R.layout.layout_editor_deco_title, null);
                llEditorTopBar.addView(titleView, topBarLayoutParams);

                // The four views are used without null checks, so layout_editor_deco_title must
                // contain all of these ids.
                Button btnContinueAddStamp = (Button) titleView.findViewById(R.id.deco_continuous_add_stamp_btn);
                ImageButton btnClearAllDeco = (ImageButton) titleView.findViewById(R.id.deco_clearall_btn);
                ImageButton btnUndoDeco = (ImageButton) titleView.findViewById(R.id.deco_undo_btn);
                ImageButton btnDeleteSelectedDeco = (ImageButton) titleView.findViewById(R.id.deco_delete_btn);

                btnContinueAddStamp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleContinuousAdd();
                    }
                });

                btnClearAllDeco.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmClearAll(v);
                    }
                });

                btnUndoDeco.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        undo();
                    }
                });

                btnDeleteSelectedDeco.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteSelected();
                    }
                });

            }
        }
        // Deco View
        frameView = root.findViewById(R.id.editor_sticker_frame_fragment_frame);
        // Must be found before initDeco, which passes it to the manager and sets its listener.
        decoView = (DecoView) root.findViewById(R.id.image_editor_decoview);
        initDeco();
        // Deco 1
        stampBtn = (ImageButton) root.findViewById(R.id.stamp_btn);
        // Deco 2
        brushBtn = (ImageButton) root.findViewById(R.id.brush_btn);
        // Deco 3
        textBtn = (ImageButton) root.findViewById(R.id.text_btn);

        // click Listener
        stampBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickStampSelectBtn(v);
            }
        });
        brushBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickBrushSelectBtn(v);
            }
        });
        textBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickTextSelectBtn(v);
            }
        });
    }

    /**
     * Initialized when the fragment object is built, before initDeco hands it to the
     * StampDecoManager.
     */
    private StampSelectionListener decoListener = new StampSelectionListener() {
        @Override
        public void onSelect(StampObject stampInfo) {
            // Every selection change, including clearing it with null, writes the current sticker
            // list to the session.
            saveStickers(EditorSession.getInstance());

            // getActivity is used without a check, so selection events must arrive only while the
            // fragment is attached. Both views come from the top bar title added in onViewCreated.
            TextView helper = (TextView) getActivity().findViewById(R.id.deco_copy_helper);

            Button btnContinouesAdd = (Button) getActivity().findViewById(R.id.deco_continuous_add_stamp_btn);

            // A null stampInfo means nothing is selected, and both top bar helpers are hidden.
            if (stampInfo != null) {

                // Text 스티커 선택 시 색 변경 가능하도록 버튼을 활성화 시킨다.
                if (stampInfo.type == StickerType.TEXT || stampInfo.type == StickerType.BRUSH) {
                    btnContinouesAdd.setVisibility(View.GONE);
                    helper.setText(R.string.select_sticker_copy_helper);
                } else {
                    btnContinouesAdd.setVisibility(View.VISIBLE);
                    // Level 1 of the background drawable marks the copy button state when a plain
                    // stamp is selected.
                    btnContinouesAdd.getBackground().setLevel(1);
                    helper.setText(R.string.deco_copy_helper);
                }
                helper.setVisibility(View.VISIBLE);
            } else {
                btnContinouesAdd.setVisibility(View.GONE);
                helper.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Re-fits the preview to the session frame, then gives the sticker layer the final display
     * matrix. It reads the source view's size, so it must run after layout, which is why it is
     * driven from pre-draw and bitmap changes.
     */
    final void refreshFrameSticker() {
        // The frame overlay first follows the plain display matrix. With no frame or a type-0
        // frame, this is its only update.
        frameFragment.updateFrameMatrix(getDisplayMatrix());
        frameFragment.refresh();
        Logger.debug(TAG, "update frame sticker");
        // getInstance is checked for null here, unlike in the other session reads of this class.
        EditorSession session = EditorSession.getInstance();

        FrameInfo frameInfo = null;
        if (session != null)
            frameInfo = session.frameInfo;

        // Frame type 0 skips frame fitting; the deco matrix below is still refreshed in every
        // case.
        if (frameInfo != null && frameInfo.getType() != 0 && frameFragment != null) {
            // 매트릭스를 이용하여 원본 프레임 이미지의 영역 RectF를 frameRect에 구한다.
            // 매트릭스를 이용하여 프레임 뷰의 영역 RectF를 frameViewRect에 구한다.
            // 프레임 뷰기준의 원본 프레임 이미지 영역 frameRect가 매핑되는 매트릭스
            Matrix mappedFrameMatrix = new Matrix();
            // The target rect is the whole source view, with origin at 0,0.
            RectF frameViewRect = new RectF(0, 0, sourceFragment.getView().getWidth(), sourceFragment.getView().getHeight());
            // The cast requires an ImageEditorActivity host. The frame rect is derived from the
            // picture info and the frame source together.
            RectF frameRect = FrameGeometry.getFrameRect(((ImageEditorActivity) getActivity()).getPictureInfo(), frameInfo.getSource());
            // CENTER keeps the aspect ratio and centers the result. For example, a 1000x800 frame
            // rect in a 500x500 view scales by 0.5 to 500x400, leaving 50 px above and below.
            mappedFrameMatrix.setRectToRect(frameRect, frameViewRect, Matrix.ScaleToFit.CENTER);
            // frameInfo is the session's own object, so this and setTransformMatrix below change
            // session state directly. The origin matrix is stored before frameRect is remapped.
            frameInfo.setOriginMatrix(mappedFrameMatrix);
            // From here frameRect holds the frame in view coordinates and is used as the crop area
            // below.
            mappedFrameMatrix.mapRect(frameRect);

            // A copy, so scaling it leaves the matrix returned by getDisplayMatrix untouched.
            Matrix transformMatrix = new Matrix(getDisplayMatrix());
            // Crop rect in view coordinates before the frame scale is applied. The ratios below
            // need its width and height to be non-zero.
            RectF mappedCropRect = this.sourceFragment.getMappedCropRect();
            // The smaller ratio makes the crop area fit inside the frame rect in both directions,
            // e.g. a 400x300 frame over a 200x200 crop gives scale min(2, 1.5) = 1.5.
            float scale = Math.min(frameRect.width() / mappedCropRect.width(), frameRect.height() / mappedCropRect.height());
            // Scaling is done about the center of the source view so the image stays centered
            // while it grows or shrinks to the frame.
            transformMatrix.postTranslate(-frameViewRect.centerX(), -frameViewRect.centerY());
            transformMatrix.postScale(scale, scale);
            transformMatrix.postTranslate(frameViewRect.centerX(), frameViewRect.centerY());

            // The same transform goes to the session, the frame overlay and the source view, so
            // all three stay aligned.
            frameInfo.setTransformMatrix(transformMatrix);
            frameFragment.updateFrameMatrix(transformMatrix);
            // SourceFragment 에 해당 프레임에 대응하는 매트릭스를 적용한다.
            sourceFragment.applyMatrix(transformMatrix);
            // The view-coordinate frame rect serves as both the crop area and the view crop area.
            sourceFragment.setCropArea(frameRect);
            // A fixed opaque color is used for the framed state. Picking a frame in FrameSubtask
            // resets it to transparent only for type 0.
            sourceFragment.setImageBackground(0xFF1A1A20);
            sourceFragment.setViewCropArea(frameRect);
        }

        // The deco layer gets a copy of the source display matrix taken after any frame transform
        // was applied, so stickers follow the framed image.
        decoController.setViewMatrix(new Matrix(sourceFragment.getDisplayMatrix()));
    }

    /**
     * Builds the sticker manager on first use, enables it and connects it to decoView as its
     * listener. It must run after decoView has been looked up.
     */
    void initDeco() {
        if (getActivity() != null) {
            if (decoController == null) {
                // The manager is built once and kept across view recreation; the later null check
                // always passes.
                decoController = new StampDecoManager(decoView, decoListener, getChildFragmentManager());
            }
            if (decoController != null) {
                // Re-enabled on every view creation, since the manager outlives views.
                decoController.enabled = true;
            }

        }

        // Runs even without an activity, in which case a null or earlier controller is set as the
        // listener.
        decoView.setListener(decoController);
    }

    /**
     * 현재 스티커 목록을 세션에 저장한다.
     */
    private void saveStickers(EditorSession session) {
        // A null session skips the save entirely.
        if (session != null) {
            // Stores the list returned by the manager, or null when there is no manager.
            session.stickers = decoController != null ? decoController.getStickers() : null;
        }
    }

    /**
     * 선택된 스티커를 복제해서 추가하는 기능을 설정한다.
     */
    public final void toggleContinuousAdd() {
        // Logged before the state check, so every tap counts whichever way the flag goes.
        DataManager.getInstance().logEvent("dec.cadd");
        // The button drawable is chosen from the flag just read, so the button and the manager
        // stay in step as long as the flag changes only here.
        boolean continuousAddStamp = decoController.isContinuousAdd();
        Button btnContinuousAddStamp = (Button) getActivity().findViewById(R.id.deco_continuous_add_stamp_btn);

        if (continuousAddStamp) {
            decoController.setContinuousAdd(false);
            btnContinuousAddStamp.setBackgroundResource(R.drawable.btn_stk_copy_off);
        } else {
            decoController.setContinuousAdd(true);
            btnContinuousAddStamp.setBackgroundResource(R.drawable.btn_stk_copy_on);
        }
    }

    /**
     * Opens the sticker picker at the last remembered tab. The result arrives as request code 17.
     */
    public void onClickStampSelectBtn(View v) {
        DataManager.getInstance().logEvent("dec.sticker");
        // 스티커를 선택하여 붙인다.
        decoController.enabled = true;
        // Reads the stored tab id from settings and maps it to a tab index.
        int stampTypeIndex = selectedStampIndex();
        // An index past the end of StampTab.values() throws here, so the stored selection and the
        // set count must agree with the enum.
        stampTapType = StampTab.values()[stampTypeIndex];
        final Intent intent = new Intent(getActivity(), StampFragmentTabsPager.class);
        // StampTab is passed as a Serializable extra. The picker may send a different tab back
        // under the same key.
        intent.putExtra("stampTapType", stampTapType);

        // 스티커 모듈이 준비되지 않았으면 대기 다이얼로그를 띄우고 준비된 뒤 선택 화면을 연다.
        synchronized (StickerModuleWrapper.saveLock) {
            // stickerManager is static on ImageEditorActivity. The ready check and the listener
            // registration below both happen while holding saveLock.
            if (ImageEditorActivity.stickerManager.ready) {
                // Request code 17 pairs with the first branch of onActivityResult.
                startActivityForResult(intent, 17);
            } else {
                try {
                    FragmentActivity act = getActivity();
                    if (act != null && act instanceof ImageEditorActivity) {
                        // Dialog id 2 is the one dismissDialog closes in
                        // dismissInitializingDialog. Any exception is ignored so the listener
                        // below is still registered.
                        getActivity().showDialog(2);
                    }
                } catch (Exception ex) {

                }
                // The listener opens the picker on any readiness change, including a change to not
                // ready.
                ImageEditorActivity.stickerManager.setListener(new StickerModuleWrapper.StickerStatusListener() {

                    @Override
                    public void onChangeReady(boolean ready) {
                        // The dialog is closed before the picker opens.
                        dismissInitializingDialog();
                        startActivityForResult(intent, 17);
                    }
                });
            }
        }
    }

    /**
     * Activity.dismissDialog throws IllegalArgumentException for an id that was never shown, so
     * any exception here is ignored.
     */
    private void dismissInitializingDialog() {
        try {
            FragmentActivity act = getActivity();
            if (act != null && act instanceof ImageEditorActivity) {
                getActivity().dismissDialog(2);
            }
        } catch (Exception ex) {

        }
    }

    private int selectedStampIndex() {
        // The stored id is either a downloaded set name or a number written as text.
        String tappedStampName = SettingsManager.getInstance(getActivity().getApplicationContext()).getNaverPref().getStickerTabId();
        int index = 0;

        // A non-negative result means the name matches a downloaded set.
        int stampTypeIndex = ImageEditorActivity.stickerManager.indexOfSet(tappedStampName);
        // A name not found as a set is parsed as a plain tab index; an unparsable name falls back
        // to tab 0.
        if (stampTypeIndex < 0) {
            try {
                // For example, a stored id of "2" that is no set name gives index 2, while a name
                // found at set index 1 gives 4.
                index = Integer.valueOf(tappedStampName);
            } catch (NumberFormatException ex) {

            }
        } else {
            // Downloaded sets are numbered after the fixed tabs, so set index 0 maps to tab index
            // 3; the result is used directly as an index into StampTab.values().
            index = stampTypeIndex + 3;
        }
        return index;
    }

    /**
     * Opens the brush screen. Its result arrives as request code 6.
     */
    public void onClickBrushSelectBtn(View v) {
        DataManager.getInstance().logEvent("dec.brush");

        Logger.debug(TAG, "brush>>> frame : width = " + frameView.getWidth() + ", " + frameView.getHeight());
        // The current selection is cleared before leaving the screen.
        decoController.select(null);
        Intent intent = new Intent(getActivity(), DecoBrushDrawActivity.class);
        // The brush screen gets the frame view's size as its drawing area, with origin at 0,0.
        intent.putExtra("main_image_rect", new Rect(0, 0, frameView.getWidth(), frameView.getHeight()));
        startActivityForResult(intent, 6);
        // The sticker menu stays hidden until the request 6 result arrives, whatever that result
        // is.
        decoView.setMenuVisible(false);
    }

    /**
     * Opens the text screen. Its result arrives as request code 7, which also returns the color
     * choice.
     */
    public void onClickTextSelectBtn(View v) {
        DataManager.getInstance().logEvent("dec.text");
        // 입력한 텍스트로 스티커를 제작하여 붙인다.
        decoController.select(null);
        decoView.setMenuVisible(false);
        Intent intent = new Intent(getActivity(), DecoTextWriteActivity.class);

        Rect drawingBoundary = new Rect();

        // The text field starts at the photo's top-left corner in the frame view, so the place it
        // returns is over the photo.
        sourceFragment.getMappedCropRect().roundOut(drawingBoundary);
        // roundOut floors left and top, so a crop left of 12.6 px is sent as 12.
        intent.putExtra("editTextTopMargin", drawingBoundary.top);
        intent.putExtra("editTextLeftMargin", drawingBoundary.left);
        // 마지막으로 선택했던 색상을 기억하려는 의도.
        intent.putExtra("stampColor", stampColor);

        intent.putExtra("stampColorListXPosition", stampColorListXPosition);

        startActivityForResult(intent, 7);
    }

    /**
     * Asks before clearing all stickers. v is the clear button, and its clickability is restored
     * in onDismiss.
     */
    public final void confirmClearAll(final View v) {
        // The clear button stays disabled until the dialog closes by any path, so only one confirm
        // dialog is open at a time.
        v.setClickable(false);

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the positive button clears; negative and any other button leave the
                        // stickers as they are.
                        decoController.clearAll();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        break;
                }
            }
        };

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                v.setClickable(true);
            }
        };
        final String msg = getText(R.string.clear_all).toString();
        final AlertDialog.Builder dlgConfirm = new AlertDialog.Builder(getActivity());
        dlgConfirm.setTitle(null);
        dlgConfirm.setMessage(msg);
        dlgConfirm.setPositiveButton(getText(R.string.stamp_del_yes), listener);
        dlgConfirm.setNegativeButton(getText(R.string.stamp_del_no), listener);

        // The dismiss listener is set on the created dialog rather than the builder. It runs after
        // either button and after a cancel.
        AlertDialog dialog = dlgConfirm.create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * Logs the tap and leaves the undo itself to the manager.
     */
    public final void undo() {
        DataManager.getInstance().logEvent("dec.undo");
        decoController.undo();
    }

    /**
     * Logs the tap and leaves it to the manager to decide what is selected.
     */
    public final void deleteSelected() {
        DataManager.getInstance().logEvent("dec.del");
        decoController.deleteSelected();
    }

    /**
     * Request codes 17, 6 and 7 pair with the stamp, brush and text screens started above. Each OK
     * result calls setStickerSet, then addStamp, then apply, in that order.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                StickerSetInfo si = null;
                // On an OK result data is read without a null check, so the picker must always
                // return an intent with OK.
                if (data.getBooleanExtra("is_downloaded_sticker", false)) {
                    // Downloaded stickers are identified by name and built through
                    // StickerSetInfo.create, not from a drawable.
                    String name = data.getStringExtra("selected_item_name");
                    if (data.getSerializableExtra("stampTapType") != null) {
                        stampTapType = (StampTab) data.getSerializableExtra("stampTapType");
                    }
                    // Downloaded stickers scale so their width matches the 76dp base length; a
                    // missing width falls back to 100.
                    int maxExtent = data.getIntExtra("selected_item_width", 100);
                    int maxHeight = data.getIntExtra("selected_item_height", 100);
                    // Scale is the base length over the width. For example, at density 3 the 76dp
                    // base is 228 px, so a 114 px wide sticker gets 2.
                    si = StickerSetInfo.create(name, stampSizePx / maxExtent, maxExtent, maxHeight);
                } else {

                    // 선택한 스탬프 ID
                    int selectedStampId = data.getIntExtra("selected_stamp_resource_id", R.drawable.stamp_test);
                    // 선택한 스탬프 이름

                    if (data.getSerializableExtra("stampTapType") != null) {
                        stampTapType = (StampTab) data.getSerializableExtra("stampTapType");
                    }
                    String selectedItemName = data.getStringExtra("selected_item_name");
                    // Decoded only to read its size for the ratio and the info below.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), selectedStampId);
                    // bitmap.getWidth() 뿐만 아니라 bitmap.getHeight()도 이용하여 처리 하도록 한다.(즉, 현재는 동일 크기로 가정)
                    float ratio = stampSizePx / (float) bitmap.getWidth();
                    // A bundled stamp is described by its drawable id, size and ratio.
                    si = new StickerSetInfo(selectedItemName, selectedStampId, bitmap.getWidth(), bitmap.getHeight(), ratio);
                    Logger.debug(TAG, "selected stamp width: " + bitmap.getWidth() + " , h: " + bitmap.getHeight() + " ratio: " + ratio);

                }

                decoController.setStickerSet(si, StickerType.STAMP);
                // New stamps are placed at the center of the frame view, using its current
                // laid-out size.
                Point center = new Point(frameView.getWidth() / 2, frameView.getHeight() / 2);
                // Only placed after setStickerSet has been given the new info.
                decoController.addStamp(StickerType.STAMP, center);

                // Each pick adds exactly one stamp, then applies it.
                decoController.apply();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled picker may return no data, so the tab is updated only when both data
                // and the extra exist.
                if (data != null && data.getSerializableExtra("stampTapType") != null)
                    stampTapType = (StampTab) data.getSerializableExtra("stampTapType");
            }
        } else if (requestCode == 6) {
            // Restores the menu hidden in onClickBrushSelectBtn before the result code is checked.
            decoView.setMenuVisible(true);
            if (resultCode == Activity.RESULT_OK) {

                // The brush image comes back as a URI string, not a bitmap.
                String bitmapUri = data.getStringExtra("bitmapUri");
                float stampScale = data.getFloatExtra("stampScale", 1.0f);

                // Missing size or offset extras default to 0, which puts the center at the offset
                // point.
                int bitmapWidth = data.getIntExtra("bitmapWidth", 0);
                int bitmapHeight = data.getIntExtra("bitmapHeight", 0);
                int bitmapLeft = data.getIntExtra("bitmapLeft", 0);
                int bitmapTop = data.getIntExtra("bitmapTop", 0);

                // Display scale is the inverse of the returned stampScale. For example, a
                // stampScale of 2 gives 0.5.
                StickerSetInfo strokeInfo = StickerSetInfo.create(bitmapUri, 1f / stampScale, bitmapWidth, bitmapHeight);

                // The brush center is the unscaled half size plus the returned offset, e.g. width
                // 300 and left 20 give x = 170; integer division drops the odd pixel.
                Point center = new Point(bitmapWidth / 2 + bitmapLeft, bitmapHeight / 2 + bitmapTop);

                decoController.setStickerSet(strokeInfo, StickerType.BRUSH);
                decoController.addStamp(StickerType.BRUSH, center);
                decoController.apply();
            } else {
                DataManager.getInstance().logEvent("dbr.cancel");
            }
        } else if (requestCode == 7) {
            // Restores the menu hidden in onClickTextSelectBtn.
            decoView.setMenuVisible(true);
            // The color and list position are read before the result code is checked, so a
            // cancelled text screen still updates the remembered color.
            if (data != null) {
                // A missing color keeps the previous one, while a missing position goes back to 0.
                stampColor = data.getIntExtra("stampColor", stampColor);
                stampColorListXPosition = data.getIntExtra("stampColorListXPosition", 0);
            }

            if (resultCode == Activity.RESULT_OK) {
                // Reached only with OK, and data was already used above when present.
                String bitmapUri = data.getStringExtra("bitmapUri");
                float stampScale = data.getFloatExtra("stampScale", 1.0f);
                int bitmapWidth = data.getIntExtra("bitmapWidth", 0);
                int bitmapHeight = data.getIntExtra("bitmapHeight", 0);
                int bitmapLeft = data.getIntExtra("bitmapLeft", 0);
                int bitmapTop = data.getIntExtra("bitmapTop", 0);

                // Text result sizes use the inverse of the returned stampScale, so a text bitmap
                // rendered at scale 2 is shown at half size; a missing scale defaults to 1 and
                // keeps the bitmap at its pixel size.
                StickerSetInfo si = StickerSetInfo.create(bitmapUri, 1f / stampScale, bitmapWidth, bitmapHeight);
                // The text center divides the bitmap size by the scale before adding the offset,
                // e.g. width 200 at scale 2 with left 10 gives x = 10 + 200 / 4 = 60, unlike the
                // brush branch, which uses the raw half size.
                Point center = new Point((int) (bitmapLeft + (bitmapWidth / (2f * stampScale))), (int) (bitmapTop + (bitmapHeight / (2f * stampScale))));

                // Same placement order as the other sticker types, with TEXT as the type.
                decoController.setStickerSet(si, StickerType.TEXT);
                decoController.addStamp(StickerType.TEXT, center);

                decoController.apply();

            } else {
                // A cancel adds nothing. Only the color update above takes effect.
                DataManager.getInstance().logEvent("dtx.cancel");
            }
        }
    }

    /**
     * Forwards the new bitmap, re-fits the frame, and on a restored view loads the session
     * stickers once.
     */
    @Override
    public final void onBitmapChanged(Bitmap bitmap) {
        if (sourceFragment != null) {
            // The source view gets the bitmap before the frame is re-fitted, so the fit uses the
            // new image.
            sourceFragment.onBitmapChanged(bitmap);

            refreshFrameSticker();
            // Session stickers are restored only while the frame has not yet synced, so a fresh
            // start with its first draw done does not reload old stickers.
            if (!frameSynced && restoreStamps) {
                // Reads the list that decoListener last wrote with saveStickers.
                EditorSession session = EditorSession.getInstance();
                ArrayList<StampItem> stamps = null;
                if (session != null)
                    stamps = session.stickers;

                // 복원할 스티커가 있으면 데이터를 로딩한다.
                if (stamps != null) {
                    decoController.restoreStamps(stamps);
                }
                // Set even when no stickers were found, so the restore is tried only once per
                // view.
                frameSynced = true;
            }

            // Set only when a source fragment exists; a change arriving before that is dropped.
            bitmapApplied = true;
        }
    }

    /**
     * Only calls super. Sticker state is kept in EditorSession rather than in this bundle.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Only calls super. decoController is kept, so the next view reuses it through initDeco.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
