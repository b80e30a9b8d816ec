/*
 * Runs a once-per-second countdown on a TextView through a main-looper Handler. start() resets the
 * remaining count and ticks right away. Each tick shows the formatted seconds, disables the view,
 * notifies the listener, decrements the count and posts the next tick. A tick that finds the count
 * at zero restores the idle text, re-enables the view and reports the end instead of rescheduling.
 * cancel() drops the pending tick and runs the same finish step.
 */
package com.selrovan.usersdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 用于Captcha倒计时的类
 */
public class CaptchaCountdownTimer {

    /**
     * Handler以weak引用持有计时器
     */
    private static class CountdownHandler extends Handler {

        private static final int MESSAGE_ON_TICK = 1002;

        /**
         * Weak so a queued tick message does not keep the timer alive; once the timer is
         * collected, handleMessage drops the message.
         */
        private WeakReference<CaptchaCountdownTimer> timerRef;

        private CountdownHandler(CaptchaCountdownTimer timer) {
            // Bound to the main looper because every tick changes the TextView, which must happen
            // on the UI thread.
            super(Looper.getMainLooper());
            this.timerRef = new WeakReference<CaptchaCountdownTimer>(timer);
        }

        private void cancelTick() {
            removeMessages(MESSAGE_ON_TICK);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptchaCountdownTimer timer = this.timerRef.get();
            if (timer == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_ON_TICK:
                    timer.tick();
                    break;
            }
        }

        /**
         * tick() reschedules itself, so only one tick is pending as long as start() and cancel()
         * clear the queue first.
         */
        private void scheduleTick() {
            sendEmptyMessageDelayed(MESSAGE_ON_TICK, 1000);
        }
    }

    public interface StateListener {

        /**
         * 倒计时结束
         */
        void onCountdownEnd();

        /**
         * 倒计时正在运行
         *
         * @param remainingSeconds 剩余秒数
         */
        void onCountdownRunning(int remainingSeconds);
    }

    private String idleText;
    private String runningFormat;

    private CountdownHandler handler;
    /**
     * 剩余秒数
     */
    private int remainingSeconds;
    private StateListener stateListener;
    /**
     * 总秒数
     */
    private int totalSeconds = 60;
    /**
     * 用于倒计时的TextView
     */
    private TextView textView;

    /**
     * @param totalSeconds  设置一共倒计时的秒数
     * @param textView      用于显示倒计时的TextView
     * @param idleText      非倒计时时的显示文本
     * @param runningFormat 倒计时时显示文本的格式
     */
    public CaptchaCountdownTimer(int totalSeconds, TextView textView, String idleText,
                                 String runningFormat) {
        this.remainingSeconds = 0;
        this.totalSeconds = totalSeconds;
        this.textView = textView;
        this.idleText = idleText;
        this.runningFormat = runningFormat;
        this.handler = new CountdownHandler(this);
    }

    /**
     * 每秒更新一次TextView，直到倒计时结束
     */
    private void tick() {
        // Trace with 60 seconds: the first call shows 60 and leaves 59, the sixtieth shows 1 and
        // leaves 0, and the call one second later finishes. A total of 0 or less finishes at once.
        if (remainingSeconds > 0) {
            // 更新显示文本
            textView.setText(String.format(runningFormat, remainingSeconds));
            textView.setEnabled(false);
            // 回调
            if (stateListener != null) {
                stateListener.onCountdownRunning(remainingSeconds);
            }
            // Decremented after the listener call, so the listener receives the same number that
            // is on screen.
            --remainingSeconds;
            // 安排下一次的tick
            handler.scheduleTick();
        } else {
            finishCountdown();
        }
    }

    private void finishCountdown() {
        // 恢复原来的显示文本
        textView.setText(idleText);
        textView.setEnabled(true);
        // 回调
        if (stateListener != null) {
            stateListener.onCountdownEnd();
        }
    }

    /**
     * 取消倒计时，取消后恢复倒计时的显示文本
     */
    public void cancel() {
        // Restores the idle state and fires onCountdownEnd even when no countdown was running.
        handler.cancelTick();
        finishCountdown();
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 重新开始倒计时
     */
    public void start() {
        // Clears any pending tick first, so a restart does not leave two tick chains counting down
        // twice as fast.
        handler.cancelTick();
        remainingSeconds = totalSeconds;
        // Called directly, so the first value appears at once on the calling thread; start()
        // therefore has to be called on the main thread.
        tick();
    }
}
