/*
 * Builds a video-player panel of three grids: an action menu, a screen-ratio picker and a row of
 * share targets. The constructor fills and wires all three. Each grid uses an anonymous
 * BaseAdapter over one of the three lists. Each cell's view tag stores the list entry's action or
 * type, and the click listeners read that tag back to decide what to do. Clicks go through
 * mDelegate, cast to MediaControlsManager, which supplies the player's MediaControls, URL map,
 * context and settings. onRotationChanged needs the view to already have FrameLayout layout
 * params, because it edits getLayoutParams() in place.
 */
package org.chromium.android_webview.extension.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.webview.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.chromium.android_webview.AwContents$9;
import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.android_webview.extension.SystemUtils;
import org.chromium.base.ContextUtils;

/**
 * Video "more" panel with menu actions, screen ratio options and share targets.
 */
public class MoreInfoCustomView extends FrameLayout {

    public RelativeLayout mContainer;
    public GridView mTopGrid;
    public GridView mMiddleGrid;
    public GridView mBottomGrid;
    public View mBottomContainer;
    public TextView mMiddleFocusView;
    /**
     * Built once in the constructor: COPY and GESTURE are always added, while FEEDBACK and
     * SETTINGS are added only if the manager enables them for this player at construction time.
     */
    public ArrayList<MenuInfo> mMenuInfos = new ArrayList<>();
    public ArrayList<ScreenRatioInfo> mScreenRatioInfos = new ArrayList<>();
    /**
     * Filled in the constructor from installed-package checks and always ending with MORE, so it
     * holds between 1 and 5 entries.
     */
    public ArrayList<ShareInfo> mShareInfos = new ArrayList<>();

    /** Currently selected screen ratio type. */
    public int mScreenRatioType = 1;

    /**
     * Declared as PlayerDelegate but cast to MediaControlsManager everywhere except share, so the
     * constructor needs a MediaControlsManager or the cast throws ClassCastException.
     */
    public PlayerDelegate mDelegate;
    public int mPlayerId;

    public MoreInfoCustomView(Context context, int playerId, PlayerDelegate delegate) {
        super(context);
        mPlayerId = playerId;
        mDelegate = delegate;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view, so the findViewById calls below must come after
        // it.
        inflater.inflate(R.layout.ak, this);
        mContainer = (RelativeLayout) findViewById(R.id.e6);
        mTopGrid = (GridView)findViewById(R.id.ea);
        mMiddleGrid = (GridView)findViewById(R.id.e9);
        mBottomContainer = findViewById(R.id.e3);
        mBottomGrid = (GridView)findViewById(R.id.e4);

        mMenuInfos.add(new MenuInfo(R.mipmap.m ,R.string.c7, COPY));
        mMenuInfos.add(new MenuInfo(R.mipmap.z ,R.string.cr, GESTURE));
        // The enable check runs only once here; the click handler checks it again before
        // launching.
        if (((MediaControlsManager) mDelegate).feedbackEnabled(mPlayerId))
            mMenuInfos.add(new MenuInfo(R.mipmap.q ,R.string.ck, FEEDBACK));
        if (((MediaControlsManager) mDelegate).settingsEnabled(mPlayerId))
            mMenuInfos.add(new MenuInfo(R.mipmap.am ,R.string.ea, SETTINGS));

        mTopGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mMenuInfos.size();
            }

            @Override
            public Object getItem(int position) {
                return mMenuInfos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Icon, text and tag are set only when a new cell is inflated; a passed-in
                // convertView is returned with whatever content it already has.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.an, null);
                    ImageView imgView = (ImageView) convertView.findViewById(R.id.fb);
                    imgView.setImageResource(mMenuInfos.get(position).imgId);
                    TextView textView = (TextView) convertView.findViewById(R.id.fc);
                    textView.setText(mMenuInfos.get(position).txtId);
                    convertView.setTag(mMenuInfos.get(position).action);
                }

                // The 56dp height is applied on every call, including to reused cells.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(getContext(),56));
                convertView.setLayoutParams(layoutParams);
                return convertView;
            }
        });

        mTopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag holds the MenuInfo action, so the branch chosen depends on what the cell
                // shows, not on its position.
                int tag = (Integer) view.getTag();
                MediaControlsManager manager = (MediaControlsManager) mDelegate;
                if (tag == COPY) {
                    HashMap map = new HashMap<>();
                    map.put("state", manager.getMediaControlsState(mPlayerId));
                    AwDottingUtils.doDottingForId("qwsdk_video_more_copy", map);
                    // Each map entry is a Pair of URL string and Boolean. The URL is copied only
                    // when the Boolean is true and the URL is non-empty; every other case shows
                    // R.string.c5.
                    Pair urlPair = (Pair) manager.mTotalMediaUrlsMap.get(mPlayerId);
                    if (urlPair != null && (Boolean) urlPair.second) {
                        String url = (String) urlPair.first;
                        if (!TextUtils.isEmpty(url)) {
                            ClipboardManager clipboard = (ClipboardManager) manager.mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
                            }
                            // The confirmation toast is shown even when the clipboard service is
                            // null and nothing was copied.
                            SystemUtils.shortToast(manager.mContext, R.string.c6);
                        } else {
                            SystemUtils.shortToast(manager.mContext, R.string.c5);
                        }
                    } else {
                        SystemUtils.shortToast(manager.mContext, R.string.c5);
                    }
                } else if (tag == GESTURE) {
                    MediaControls mediaControls = manager.getMediaControls(mPlayerId, false);
                    if (mediaControls != null) {
                        // The gesture view is created once, 300dp wide and anchored right, then
                        // kept on the MediaControls and reused on later taps.
                        if (mediaControls.mAboutGestureContainer == null) {
                            mediaControls.mAboutGestureContainer = new AboutGestureCustomView(mediaControls.getContext());
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    mediaControls.dip2px(mediaControls.getContext(), 300), LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.RIGHT;
                            mediaControls.addView(mediaControls.mAboutGestureContainer, params);
                        }
                        // rotations 1 and 3 are landscape
                        boolean landscape = mediaControls.getScreenRotation() == Surface.ROTATION_90
                                || mediaControls.getScreenRotation() == Surface.ROTATION_270;
                        mediaControls.mAboutGestureContainer.onRotationChanged(landscape);
                        // Alpha is reset to 1 before showing, so a view left faded out from an
                        // earlier use still appears.
                        mediaControls.mAboutGestureContainer.setAlpha(1.0f);
                        mediaControls.mAboutGestureContainer.setVisibility(View.VISIBLE);
                    }
                    // The event is logged even when no MediaControls exist for this player.
                    HashMap map = new HashMap<>();
                    map.put("state", manager.getMediaControlsState(mPlayerId));
                    AwDottingUtils.doDottingForId("qwsdk_video_more_gesture", map);
                } else if (tag == FEEDBACK) {
                    // Checked again because the setting can change after the menu item was added.
                    if (manager.feedbackEnabled(mPlayerId)) {
                        Intent intent = new Intent();
                        // The target class name comes from settings reached through the controls
                        // delegate, and the activity is resolved from the manager's context.
                        intent.setClassName(ContextUtils.activityFromContext(manager.mContext),
                                ((AwContents$9) manager.mControlsDelegate).this$0.mSettings.mVideoFeedbackClassName);
                        // Extras are added and the activity started only when web contents and a
                        // URL entry both exist; otherwise the tap launches nothing.
                        if (manager.getCurrentWebContents() != null && manager.mTotalMediaUrlsMap.get(mPlayerId) != null) {
                            intent.putExtra("extra_video_url",
                                    (String) ((Pair) manager.mTotalMediaUrlsMap.get(mPlayerId)).first);
                            intent.putExtra("extra_frame_url", manager.getCurrentWebContents().getUrl());
                            String feedbackUrl = ((AwContents$9) manager.mControlsDelegate).this$0.mSettings.mVideoFeedbackUrl;
                            if (!TextUtils.isEmpty(feedbackUrl)) {
                                intent.putExtra("extra_url", feedbackUrl);
                            }
                            intent.putExtra("extra_show_title", false);
                            intent.putExtra("SCREEN_ORIENTATION_PORTRAIT", true);
                            ContextUtils.activityFromContext(manager.mContext).startActivity(intent);
                        }
                    }
                } else if (tag == SETTINGS) {
                    if (manager.settingsEnabled(mPlayerId)) {
                        Intent intent = new Intent();
                        intent.setClassName(ContextUtils.activityFromContext(manager.mContext),
                                ((AwContents$9) manager.mControlsDelegate).this$0.mSettings.mVideoSettingsClassName);
                        ContextUtils.activityFromContext(manager.mContext).startActivity(intent);
                    }
                }

                // Every tap hides the panel, including failed copies and disabled entries.
                // INVISIBLE keeps its layout space.
                setVisibility(View.INVISIBLE);
            }
        });

        // The click handler maps these types to log names: 2 is fill, 3 is cut, 4 is default, and
        // anything else is auto.
        mScreenRatioInfos.add(new ScreenRatioInfo(R.string.dy,1));
        mScreenRatioInfos.add(new ScreenRatioInfo(R.string.e4,2));
        mScreenRatioInfos.add(new ScreenRatioInfo(R.string.e6,3));
        mScreenRatioInfos.add(new ScreenRatioInfo(R.string.e5,4));

        mMiddleGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mScreenRatioInfos.size();
            }

            @Override
            public Object getItem(int position) {
                return mScreenRatioInfos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.am, null);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(getContext(),56));
                    convertView.setLayoutParams(layoutParams);
                    convertView.setTag(mScreenRatioInfos.get(position).type);
                    TextView textView = (TextView) convertView.findViewById(R.id.fa);
                    textView.setText(mScreenRatioInfos.get(position).txtId);
                    // The cell matching mScreenRatioType gets R.color.bg at 12sp bold and becomes
                    // mMiddleFocusView. Other cells get R.color.be at 11sp normal. Because binding
                    // happens only on inflation, the highlight reflects the type at first build.
                    if (mScreenRatioType == mScreenRatioInfos.get(position).type) {
                        textView.setTextColor(getResources().getColor(R.color.bg));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                        mMiddleFocusView = textView;
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.be));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }

                return convertView;
            }
        });

        mMiddleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               int type = (Integer) view.getTag();
               // Tapping the already-selected ratio does nothing and logs nothing.
               if (mScreenRatioType != type) {
                   mScreenRatioType = type;
                   // Needs mMiddleFocusView to be set, which happens when the cell matching the
                   // current type was first inflated; the old focus is restyled before the tapped
                   // cell takes over.
                   mMiddleFocusView.setTextColor(getResources().getColor(R.color.be));
                   mMiddleFocusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                   mMiddleFocusView.setTypeface(Typeface.DEFAULT);
                   mMiddleFocusView = (TextView)view.findViewById(R.id.fa);
                   mMiddleFocusView.setTextColor(getResources().getColor(R.color.bg));
                   mMiddleFocusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                   mMiddleFocusView.setTypeface(Typeface.DEFAULT_BOLD);

                   MediaControlsManager manager = (MediaControlsManager) mDelegate;
                   MediaControls mediaControls = manager.getMediaControls(mPlayerId, false);
                   if (mediaControls != null) {
                       // The new type is pushed to the player's controls, which then recompute the
                       // video layout and request a new layout pass.
                       mediaControls.mScreenRatioType = type;
                       mediaControls.updateVideoLayout();
                       mediaControls.requestLayout();
                   }
                   HashMap map = new HashMap<>();
                   map.put("state", manager.getMediaControlsState(mPlayerId));
                   String ratioName;
                   // For example, tapping type 3 logs "cut" under the key "arrt".
                   if (type == 2) {
                       ratioName = "fill";
                   } else if (type == 3) {
                       ratioName = "cut";
                   } else if (type == 4) {
                       ratioName = "default";
                   } else {
                       ratioName = "auto";
                   }
                   map.put("arrt", ratioName);
                   AwDottingUtils.doDottingForId("qwsdk_video_more_ratio", map);
               }
            }
        });

        // Each installed-package check adds a pair of entries.
        if (SystemUtils.isPackageInstalled(ContextUtils.sApplicationContext, "com.tencent.mm")) {
            mShareInfos.add(new ShareInfo(R.mipmap.as,WEIXIN));
            mShareInfos.add(new ShareInfo(R.mipmap.ao,MOMENTS));
        }
        if (SystemUtils.isPackageInstalled(ContextUtils.sApplicationContext, "com.tencent.mobileqq")) {
            mShareInfos.add(new ShareInfo(R.mipmap.aq,QQ));
            mShareInfos.add(new ShareInfo(R.mipmap.ar,QZONE));
        }
        // The single extra entry is added only while fewer than four entries exist. With both
        // pairs present the size is 4 and it is skipped; with one pair the size is 2 and it is
        // added.
        if (mShareInfos.size() < 4 && SystemUtils.isPackageInstalled(ContextUtils.sApplicationContext, "com.sina.weibo")) {
            mShareInfos.add(new ShareInfo(R.mipmap.at,WEIBO));
        }
        // MORE is always last, so the list is never empty.
        mShareInfos.add(new ShareInfo(R.mipmap.ap,MORE));

        // Up to 4 entries use 4 columns of 56dp; 5 entries use 5 columns of 44dp. For example, one
        // pair plus the extra entry plus MORE makes 4 entries and therefore 4 columns.
        if(mShareInfos.size() < 5) {
            mBottomGrid.setColumnWidth(SystemUtils.dip2px(getContext(), 56));
            mBottomGrid.setNumColumns(4);
        } else {
            mBottomGrid.setColumnWidth(SystemUtils.dip2px(getContext(), 44));
            mBottomGrid.setNumColumns(5);
        }

        mBottomGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mShareInfos.size();
            }

            @Override
            public Object getItem(int position) {
                return mShareInfos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.al, null);
                    ImageView imgView = (ImageView)convertView.findViewById(R.id.f_);
                    imgView.setImageResource(mShareInfos.get(position).imgId);
                    convertView.setTag(mShareInfos.get(position).action);
                    // getCount() returns the same list size used for the column choice above, so
                    // each square cell matches its column width.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getCount() < 5 ? SystemUtils.dip2px(getContext(),56): SystemUtils.dip2px(getContext(),44), getCount() < 5 ? SystemUtils.dip2px(getContext(),56) : SystemUtils.dip2px(getContext(),44));
                    convertView.setLayoutParams(layoutParams);
                }

                return convertView;
            }
        });

        mBottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int tag = (Integer) view.getTag();
                // The tag is one of the share constants 10 to 15. This panel stays visible after
                // the call.
                mDelegate.share(mPlayerId,tag);
            }
        });

        // When the controls delegate is null, sharing counts as disabled. INVISIBLE hides the
        // share row but keeps its space.
        MediaControlsDelegate controlsDelegate = ((MediaControlsManager) mDelegate).mControlsDelegate;
        boolean shareEnabled = controlsDelegate != null
                && ((AwContents$9) controlsDelegate).this$0.mSettings.getVideoShareEnabled();
        mBottomContainer.setVisibility(shareEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Switches between the side panel (landscape) and bottom sheet (portrait) layout.
     */
    public void onRotationChanged(boolean isLandscape) {
        // The cast requires FrameLayout params, so this must run after the panel is added to a
        // FrameLayout parent; before that, getLayoutParams() returns null.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int padding;
        // Landscape is a 300dp-wide, full-height panel on the right with 18dp side padding.
        // Portrait is a full-width, 360dp-tall sheet at the bottom with 28dp side padding.
        if(isLandscape) {
            layoutParams.width = SystemUtils.dip2px(getContext(),300);
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.RIGHT;
            padding = SystemUtils.dip2px(getContext(),18);
            setBackgroundResource(R.drawable.cw);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = SystemUtils.dip2px(getContext(),360);
            layoutParams.gravity = Gravity.BOTTOM;
            padding = SystemUtils.dip2px(getContext(),28);
            setBackgroundResource(R.drawable.cx);
        }
        setLayoutParams(layoutParams);
        // Only the left and right padding change; the container's top and bottom padding are
        // preserved.
        mContainer.setPadding(padding, mContainer.getPaddingTop(), padding, mContainer.getPaddingBottom());
    }

    /**
     * Menu action codes, stored in MenuInfo.action and read back from the cell tags by the top
     * grid's click listener.
     */
    private static final int COPY = 1;
    private static final int GESTURE = 2;
    private static final int FEEDBACK = 3;
    private static final int SETTINGS = 4;


    /**
     * Share action codes use their own range, separate from the menu codes, and are passed
     * unchanged to the delegate's share call.
     */
    private static final int WEIXIN = 10;
    private static final int MOMENTS = 11;
    private static final int QQ = 12;
    private static final int QZONE = 13;
    private static final int WEIBO = 14;
    private static final int MORE = 15;

    /**
     * A resource id for the icon and the label, plus the action code dispatched on click.
     */
    class MenuInfo {
        int imgId;
        int txtId;
        int action;
        public MenuInfo(int imgId,int txtId,int action) {
            this.imgId = imgId;
            this.txtId = txtId;
            this.action = action;
        }
    }

    /**
     * A label resource and the ratio type that is written into mScreenRatioType and the player's
     * MediaControls.
     */
    class ScreenRatioInfo {
        int txtId;
        int type;
        public ScreenRatioInfo(int txtId,int type) {
            this.txtId = txtId;
            this.type = type;
        }
    }

    /**
     * An icon resource and the share action code; share cells have no text label.
     */
    class ShareInfo {
        int imgId;
        int action;
        public ShareInfo(int imgId,int action) {
            this.imgId = imgId;
            this.action = action;
        }
    }

};
