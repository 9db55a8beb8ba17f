/*
 * Shows a video-learning prompt sheet with play and close buttons and a pair of toggle images
 * whose state decides whether the account's video pop-up flag is cleared. The init handler injects
 * the layout's views into a holder and wires every clickable view to onClick, which routes by view
 * id. Playing runs the callback with no argument and closing runs it with 1, so the caller tells
 * the two exits apart by the argument.
 */
package cn.valririo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.common.CallBack;
import cn.valririo.common.UnMixable;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.widget.ActionSheetUtils;

import com.pridaren.R;

/**
 * 视频学习的dialog
 * 
 */
public class JiaVideoLearningDialog extends ActionSheetUtils implements
		View.OnClickListener {
	// 子布局
	private DialogViewHolder holder;
	// Activity上下文
	private Activity activity;
	private CallBack callBack;
	private String content;
	private boolean show;
	
	public JiaVideoLearningDialog(CallBack callBack, String content,boolean show) {
		this.callBack = callBack;
		this.content=content;
		this.show=show;
	}

	public JiaVideoLearningDialog(CallBack callBack) {
		this.callBack = callBack;
	}
	@Override
	protected ViewInitHandler initDialogView(Activity activity, Dialog dialog,
			final View layout) {
		this.activity = activity;
		return new ViewInitHandler() {
			
			@Override
			public void execute() {
				// The holder exists only after this handler runs; setTitleText and onClick read
				// it, so they must not be called before the view is initialised.
				holder = new DialogViewHolder();
				ViewUtils.getInstance().viewInject(layout, holder);
				setUpListener();
			}
		};
	}

	@Override
	protected int geDialogLayout() {
		return R.layout.jia_video_learning_dialog;
	}

	@Override
	public void initActionSheetLocation(Dialog dialog) {
		dialog.getWindow().setWindowAnimations(R.style.myDialogAnim);
	}

	/**
	 * 设置点击监听
	 */
	private void setUpListener() {
		holder.video_agree.setOnClickListener(this);
		holder.video_ignore.setOnClickListener(this);
		holder.video_close.setOnClickListener(this);
		holder.video_play.setOnClickListener(this);
		holder.txt_title.setOnClickListener(this);
		holder.layout_head.setOnClickListener(this);
	}

	public void setTitleText(String titleText) {
		holder.txt_title.setText(titleText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the header or the title swaps which of video_agree and video_ignore is shown,
		// the same swap the two images make when tapped directly.
		case R.id.layout_head:
		case R.id.txt_title:
			if (holder.video_agree.getVisibility()==View.VISIBLE) {
				holder.video_ignore.setVisibility(View.VISIBLE);
				holder.video_agree.setVisibility(View.GONE);
			} else {
				holder.video_ignore.setVisibility(View.GONE);
				holder.video_agree.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.video_play://播放
			if (callBack!=null) {
				// If video_agree is showing when play is pressed, the pop flag is set to false
				// before the no-argument callback runs; with a null callback neither happens, but
				// the dialog still closes.
				if(holder.video_agree.getVisibility()==View.VISIBLE){
					AccountManager.getInstance().setVideoPopFlag(false);
				}
				callBack.execute();
			}
			dismiss(dialog);
			break;
		case R.id.video_close://关闭
			// Close dismisses first and then calls execute(1), the reverse of the play order.
			dismiss(dialog);
			if (callBack!=null) {
				callBack.execute(1);
			}
			break;
		case R.id.video_agree://完全不弹
			holder.video_ignore.setVisibility(View.VISIBLE);
			holder.video_agree.setVisibility(View.GONE);
			break;
		case R.id.video_ignore://弹出
			holder.video_ignore.setVisibility(View.GONE);
			holder.video_agree.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private class DialogViewHolder implements UnMixable {
		LinearLayout layout_head;
		TextView txt_title;
		ImageView video_agree;
		ImageView video_ignore;
		ImageView video_play;
		ImageView video_close;
	}
}
