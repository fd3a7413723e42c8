/*
 * Shows dialogs for a BaseActivity: one reused loading dialog, plus general or custom dialogs
 * built from a GeneralDialogBean. Each build wraps the content in a DialogContentView and fills a
 * GeneralDialogRespBean with the dialog and its view. Clicks are forwarded to the bean's
 * AlertDialogListener with that response bean. Every show and dismiss first checks mAc.isAlive(),
 * so nothing is shown on or removed from an activity that is no longer alive.
 */
package com.dorrera.hzlibrary.util;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorrera.hzlibrary.R;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.widget.DialogContentView;

public class DialogUtils
{
    /**
     * Created on the first showWaitDialog call and then reused for the life of this helper.
     * closeWaitDialog does nothing until it exists.
     */
    public Dialog dialog_wait;
    private BaseActivity mAc;

    public DialogUtils(BaseActivity ac)
    {
        this.mAc = ac;
    }

    /**
     * 等待框弹出，默认可以实时取消
     */
    public void showWaitDialog()
    {
        showWaitDialog(true);
    }

    /**
     * 等待框，可以设置能否取消
     *
     * @param canceled
     */
    public void showWaitDialog(boolean canceled)
    {
        // The dialog is built only once. It uses the noTitleDialog style, has no background
        // dimming, and cannot be closed by touching outside it.
        if (dialog_wait == null)
        {
            dialog_wait = new Dialog(mAc, R.style.noTitleDialog);
            Window window = dialog_wait.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog_wait.setContentView(LayoutInflater.from(mAc).inflate(R.layout.loadingdialog, null));
            dialog_wait.setCanceledOnTouchOutside(false);
        }
        // Set on every call, not only at creation, so each caller decides whether back can close
        // the same reused dialog.
        dialog_wait.setCancelable(canceled);
        try
        {
            // Shown only when not already on screen and the activity is alive. Any exception from
            // show() is caught and ignored.
            if (!dialog_wait.isShowing() && mAc.isAlive())
            {
                dialog_wait.show();
            }
        }
        catch (Exception e)
        {
        }
    }

    public void closeWaitDialog()
    {
        if (dialog_wait != null && dialog_wait.isShowing())
        {
            // Dismissed only while the activity is alive. Otherwise the dialog is left as it is.
            if (mAc.isAlive())
            {
                dialog_wait.dismiss();
            }
        }
    }

    /**
     * 显示一类通用的Dialog
     *
     * @param bean
     */
    public void showGeneralDialog(GeneralDialogBean bean)
    {
        // Builds a new dialog on every call. The caller gets no reference to it except through the
        // response bean passed to the listener.
        Dialog dialog = getGeneralDialog(bean);
        if (mAc.isAlive() && !dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * 显示自定义View的Dialog
     *
     * @param bean
     * @param view
     */
    public void showCustomDialog(GeneralDialogBean bean, View view)
    {
        Dialog dialog = getCustomDialog(bean, view);
        if (mAc.isAlive() && !dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * 获取通用的Dialog
     *
     * @param bean
     */
    public Dialog getGeneralDialog(final GeneralDialogBean bean)
    {
        Dialog dialog = new Dialog(mAc, R.style.noTitleDialog);

        DialogContentView dv = new DialogContentView(mAc);
        // The response bean holds this dialog and its content view, so listener callbacks can
        // dismiss the dialog or read the view.
        final GeneralDialogRespBean respBean = new GeneralDialogRespBean();
        respBean.setDialog(dialog);
        respBean.setDialogContentView(dv);

        if (!StringUtil.isNull(bean.getStr_title()))
        {
            dv.setTitle(bean.getStr_title());
        }

        if (!bean.isShowLine())
        {
            dv.getContentView().findViewById(R.id.dv_line).setVisibility(View.GONE);
        }

        //自定义view
        if (bean.mContentView != null)
        {
            dv.getContentView().findViewById(R.id.dv_tv_message).setVisibility(View.GONE);
            dv.getContentView().findViewById(R.id.dv_lin_message).setVisibility(View.VISIBLE);
            ViewGroup ll_content = (ViewGroup) dv.getContentView().findViewById(R.id.dv_ll_content);
            ll_content.addView(bean.mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if (!StringUtil.isNull(bean.getStr_message()))
        {
            //设置内容
            if (bean.getInt_color() == -1 && bean.getInt_textsize() == -1)
            {
                dv.setMessage(bean.getStr_message());
            }
            else
            {
                dv.setMessage(bean.getStr_message(), bean.getInt_color(), bean.getInt_textsize());
            }
        }

        //设置确定和取消按钮
        if (!StringUtil.isNull(bean.getStr_okbtn()))
        {
            View.OnClickListener myOkListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (bean.getListener() != null)
                    {
                        bean.getListener().onDialogOK(respBean);
                    }
                }
            };
            dv.setOkListener(myOkListener, bean.getStr_okbtn());
        }
        if (!StringUtil.isNull(bean.getStr_cancelbtn()))
        {
            View.OnClickListener myCancelListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (bean.getListener() != null)
                    {
                        bean.getListener().onDialogCancel(respBean);
                    }
                }
            };
            dv.setCancelListener(myCancelListener, bean.getStr_cancelbtn());
        }

        dialog.setCancelable(bean.isCancelable());
        dialog.setContentView(dv.getView());

        return dialog;
    }

    /**
     * 获取自定义的Dialog
     *
     * @param bean
     * @param view
     */
    public Dialog getCustomDialog(final GeneralDialogBean bean, View view)
    {
        // Unlike getGeneralDialog, the caller's view becomes the dialog content through
        // DialogContentView(view), and bean.mContentView is never inserted. It only stops the
        // message from being set.
        Dialog dialog = new Dialog(mAc, R.style.noTitleDialog);

        DialogContentView dv = new DialogContentView(view);
        final GeneralDialogRespBean respBean = new GeneralDialogRespBean();
        respBean.setDialog(dialog);
        respBean.setDialogContentView(dv);

        if (!StringUtil.isNull(bean.getStr_title()))
        {
            dv.setTitle(bean.getStr_title());
        }

        if (!bean.isShowLine())
        {
            dv.getContentView().findViewById(R.id.dv_line).setVisibility(View.GONE);
        }

        if (bean.mContentView == null && !StringUtil.isNull(bean.getStr_message()))
        {
            //设置额内容
            if (bean.getInt_color() == -1 && bean.getInt_textsize() == -1)
            {
                dv.setMessage(bean.getStr_message());
            }
            else
            {
                dv.setMessage(bean.getStr_message(), bean.getInt_color(), bean.getInt_textsize());
            }
        }

        //设置确定和取消按钮
        if (!StringUtil.isNull(bean.getStr_okbtn()))
        {
            View.OnClickListener myOkListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (bean.getListener() != null)
                    {
                        bean.getListener().onDialogOK(respBean);
                    }
                }
            };
            dv.setOkListener(myOkListener, bean.getStr_okbtn());
        }
        if (!StringUtil.isNull(bean.getStr_cancelbtn()))
        {
            View.OnClickListener myCancelListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (bean.getListener() != null)
                    {
                        bean.getListener().onDialogCancel(respBean);
                    }
                }
            };
            dv.setCancelListener(myCancelListener, bean.getStr_cancelbtn());
        }

        dialog.setCancelable(bean.isCancelable());
        dialog.setContentView(dv.getView());

        return dialog;
    }

    /**
     * 弹出Dialog的监听
     */
    public interface AlertDialogListener
    {
        void onDialogOK(GeneralDialogRespBean bean);

        void onDialogCancel(GeneralDialogRespBean bean);
    }

}
