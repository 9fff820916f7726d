/*
 * Builds the app's dialogs: loading indicators, a permission prompt that opens this app's system
 * settings page, MaterialDialog tips, title/ok and ok/cancel dialogs, and the version upgrade
 * dialog. Most builders fill empty titles and button labels from string resources and return the
 * dialog without showing it. showLoading and showNeedPermissionDialog show immediately. In the
 * title/ok and ok/cancel dialogs, the caller's listener runs first and the dialog then dismisses
 * itself, ignoring errors from dismissal.
 */
package com.prideren.leparent.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.prideren.leparent.R;
import com.prideren.leparent.widget.dialog.BaseDialog;
import com.prideren.leparent.widget.dialog.CancelAndOkDialog;
import com.prideren.leparent.widget.dialog.LoadingDialog;
import com.prideren.leparent.widget.dialog.MaterialDialog;
import com.prideren.leparent.widget.dialog.TitleAndOkDialog;
import com.prideren.leparent.widget.dialog.UpgradeDialog;

/**
 * 提示框的工具类
 */

public class DialogUtil {

    /**
     * 显示缓冲框
     *
     * @param activity
     * @return
     */
    public static LoadingDialog showDialog(Activity activity) {
        // Uses the waiting string resource as the message.
        return showDialog(activity, activity.getString(R.string.waiting));
    }

    /**
     * 显示缓冲框
     *
     * @param activity
     * @return
     */
    public static LoadingDialog showDialog(Activity activity, String msg) {
        // Returns null for a missing or finishing activity, so callers must check the result. This
        // method sets the message but does not call show itself.
        if (activity == null || activity.isFinishing())
            return null;
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMsg(msg);
        return dialog;
    }

    /**
     * 显示缓冲框
     *
     * @param context
     * @param msg
     */
    public static ProgressDialog showLoading(Context context, String msg) {
        // ProgressDialog.show displays at once with no title; the final false sets it as not
        // indeterminate.
        return ProgressDialog.show(context, null, msg, false);
    }

    /**
     * 显示需要权限的提示
     *
     * @param activity
     * @param msg
     */
    public static void showNeedPermissionDialog(final Activity activity, String msg, View.OnClickListener listener) {
        // The caller's listener handles the cancel button; a null listener with canCancel true
        // makes cancel simply dismiss. The OK button opens this app's details page in system
        // settings and then finishes the activity.
        MaterialDialog permissionDialog = DialogUtil.showTipDialog(activity, activity.getString(R.string.alert_title), msg, listener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                activity.finish();
            }
        }, activity.getString(R.string.cancel), activity.getString(R.string.OK), true);
        permissionDialog.show();
    }

    /**
     * 显示提示框-Dialog样式
     *
     * @param context
     */
    public static MaterialDialog showTipDialog(Context context, String title, String
            msg, View.OnClickListener cancelListener,
                                               View.OnClickListener otherListener, String cancelName, String otherName, final boolean canCancel) {

        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.alert_title);
        }
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle(title);
        mMaterialDialog.setMessage(msg);
        if (TextUtils.isEmpty(cancelName)) {
            cancelName = context.getString(R.string.cancel);
        }
        if (TextUtils.isEmpty(otherName)) {
            otherName = context.getString(R.string.OK);
        }
        mMaterialDialog.setPositiveButton(otherName, otherListener);
        // With no listener, a dismiss-only negative button is added only when canCancel is true.
        // With canCancel false and no listener, the dialog has no negative button.
        if (cancelListener == null && canCancel) {
            cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                }
            };
        }
        if (cancelListener != null) {
            mMaterialDialog.setNegativeButton(cancelName, cancelListener);
        }
        // Touches outside the dialog do not close it.
        mMaterialDialog.setCanceledOnTouchOutside(false);
        return mMaterialDialog;
    }

    /**
     * 显示提示框-Dialog样式
     *
     * @param context
     */
    public static MaterialDialog showTipDialog(Context context, String title, String
            msg, View.OnClickListener cancelListener,
                                               View.OnClickListener otherListener, String cancelName, String otherName) {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.alert_title);
        }
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle(title);
        mMaterialDialog.setMessage(msg);
        if (TextUtils.isEmpty(cancelName)) {
            cancelName = context.getString(R.string.cancel);
        }
        if (TextUtils.isEmpty(otherName)) {
            otherName = context.getString(R.string.OK);
        }
        mMaterialDialog.setPositiveButton(otherName, otherListener);
        // Unlike the canCancel overload, a null cancel listener is always replaced here, so this
        // variant always shows a negative button that at least dismisses.
        if (cancelListener == null) {
            cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                }
            };
        }
        if (cancelListener != null) {
            mMaterialDialog.setNegativeButton(cancelName, cancelListener);
        }
        mMaterialDialog.setCanceledOnTouchOutside(false);
        return mMaterialDialog;
    }

    /**
     * 显示提示框-Dialog样式
     *
     * @param context
     */
    public static MaterialDialog showTipDialog(Context context, @StringRes int title, @StringRes int
            msg, View.OnClickListener cancelListener,
                                               View.OnClickListener otherListener, @StringRes int cancelName, @StringRes int otherName, final boolean canCancel) {
        // A resource id of 0 or less picks a default: the alert title, an empty message, or the
        // cancel and OK labels. For example, title 0 with a real msg id gives the alert title and
        // that text.
        String titleStr = title > 0 ? context.getString(title) : context.getString(R.string.alert_title);
        String msgStr = msg > 0 ? context.getString(msg) : "";
        String cancelNameStr = cancelName > 0 ? context.getString(cancelName) : context.getString(R.string.cancel);
        String otherNameStr = otherName > 0 ? context.getString(otherName) : context.getString(R.string.OK);
        return showTipDialog(context, titleStr, msgStr, cancelListener, otherListener, cancelNameStr, otherNameStr, canCancel);
    }

    /**
     * 标题确定取消的弹框
     *
     * @param context
     * @param title
     * @param okButtonText
     * @param okListener
     * @return
     */
    public static BaseDialog showTitleAndOkDialog(Context context, String title, String okButtonText, final View.OnClickListener okListener) {
        final TitleAndOkDialog titleAndOkDialog = new TitleAndOkDialog(context);
        // An empty label keeps the dialog's own default button text.
        if (!TextUtils.isEmpty(okButtonText)) {
            titleAndOkDialog.setOk(okButtonText);
        }
        titleAndOkDialog.setTitle(title);
        // The caller's listener runs before the dialog dismisses itself; any throwable from
        // dismiss is ignored.
        titleAndOkDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                try {
                    titleAndOkDialog.dismiss();
                } catch (Throwable e) {

                }
            }
        });
        return titleAndOkDialog;
    }

    /**
     * 显示带确定和取消的弹框
     *
     * @param context
     * @param title
     * @param okButtonText
     * @param cancelButtonText
     * @param okListener
     * @param cancelListener
     * @return
     */
    public static BaseDialog showOkAndCancelDialog(Context context, String title, String okButtonText, String cancelButtonText, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        final CancelAndOkDialog cancelAndOkDialog = new CancelAndOkDialog(context);
        // Empty labels leave the dialog's defaults in place for either button.
        if (!TextUtils.isEmpty(okButtonText)) {
            cancelAndOkDialog.setOk(okButtonText);
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelAndOkDialog.setCancel(cancelButtonText);
        }
        cancelAndOkDialog.setTitle(title);
        cancelAndOkDialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                try {
                    cancelAndOkDialog.dismiss();
                } catch (Throwable e) {

                }

            }
        });

        // Cancel follows the same order as OK: the caller's listener first, then dismissal.
        cancelAndOkDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                try {
                    cancelAndOkDialog.dismiss();
                } catch (Throwable e) {

                }
            }
        });
        return cancelAndOkDialog;
    }

    /**
     * 版本升级弹窗
     *
     * @param context
     * @param version
     * @param buttonText
     * @param touchOutSideHide
     * @param okListener
     * @return
     */
    public static BaseDialog showVersionDialog(Context context, String version, String buttonText, String releaseNode, final boolean touchOutSideHide, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {

        final UpgradeDialog baseDialog = new UpgradeDialog(context);
        // An empty version or release note leaves whatever the dialog shows by default.
        if (!TextUtils.isEmpty(version)) {
            baseDialog.setVersion(version);
        }
        if (!TextUtils.isEmpty(releaseNode)) {
            baseDialog.setReleaseNote(releaseNode);
        }
        baseDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                // touchOutSideHide governs more than outside touches. When it is false, neither
                // button nor the back key dismisses the dialog, so it stays until the caller
                // closes it.
                if (touchOutSideHide) {
                    try {
                        baseDialog.dismiss();
                    } catch (Throwable e) {

                    }
                }
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                if (touchOutSideHide) {
                    try {
                        baseDialog.dismiss();
                    } catch (Throwable e) {

                    }
                }
            }
        };

        if (!touchOutSideHide) {
            baseDialog.hideLater();
        }
        baseDialog.setCancelListener(onClickListener);
        baseDialog.setCanceledOnTouchOutside(touchOutSideHide);
        //监听返回键
        baseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Only the first back event counts, not key repeats. When hiding is allowed, the
                // dialog dismisses and false is returned; otherwise the key is consumed with true
                // so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (touchOutSideHide) {
                        dialog.dismiss();
                    } else {
                        return true;
                    }

                }
                return false;
            }
        });
        return baseDialog;
    }
}
