/*
 * A button that runs a countdown once a non-empty number is passed to it. While counting, it is
 * disabled and shows the seconds left; when the countdown ends it is enabled again with a retry
 * label. The inner TimeCount timer calls back into countTick and countDownFinish. The timer is
 * cancelled when the view leaves its window. By default it counts down 60 seconds in 1-second
 * steps.
 */
package com.pellenix.mp.trucking.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

public class CountButton extends Button {
	
	private TimeCount count;
	private long millisInFuture = 60000;
	private long countDownInterval = 1000;
	private Context context;
	
	public CountButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The timer is built from the field values; setting a duration or an interval builds it anew.
		count = new TimeCount(getMillisInFuture(), getCountDownInterval());
		 
	} 
	
	public void countDownStart(String cell, Context context, String type) { 
		 // Only an exact empty string shows the toast; any other value, null included, starts the
		 // timer.
		 if("".equals(cell)) {
			 Toast.makeText(context, "请填写手机号！", Toast.LENGTH_SHORT).show();
		 } else {
			count.start();
		 }
    }
    
	private void countDownFinish() { 
		setEnabled(true);
		setText("重新获取");
	}
	
	private void countTick(long millisUntilFinished) {
		// Integer division drops the remainder, so 59,400 ms left is shown as 59.
		setText("获取验证码" + millisUntilFinished / 1000 + "秒");
		// Disabling the button on every tick keeps it from being pressed again while the countdown
		// runs.
		setEnabled(false);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the ticks from updating a view that is no longer attached to a
		// window.
		count.cancel();
		super.onDetachedFromWindow();
	}

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 
        } 

        @Override
        public void onTick(long millisUntilFinished) {
        	countTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {//计时完毕时触发 
        	countDownFinish();
        } 
    }

    
    public long getMillisInFuture() {
		return millisInFuture;
	}

	public void setMillisInFuture(long millisInFuture) {
		this.millisInFuture = millisInFuture;
		// The new timer is used by the next countDownStart call.
		count = new TimeCount(millisInFuture, countDownInterval);
	}

	public long getCountDownInterval() {
		return countDownInterval;
	}

	public void setCountDownInterval(long countDownInterval) {
		this.countDownInterval = countDownInterval;
		count = new TimeCount(millisInFuture, countDownInterval);
	}
}
