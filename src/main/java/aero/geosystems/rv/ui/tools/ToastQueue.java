/*
 * Shows SurveyException errors as toasts, one at a time. post puts exceptions on a blocking queue,
 * and a daemon thread takes each in turn, hands a toast to a Handler for display and then sleeps
 * two seconds before taking the next, so toasts are spaced out. The thread's currentException and
 * the shared lock let post skip repeats of the error being shown.
 */
package aero.geosystems.rv.ui.tools;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.service.SurveyException;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ToastQueue {

	private final ToastThread mToastThread;
	/**
	 * Keeps post's duplicate check and put consistent with the worker clearing currentException.
	 */
	final Object lock = new Object();

	/**
	 * Очередь исключений для показа тостами. Исключение не ставится в очередь,
	 * если тост с тем же кодом ошибки уже показывается и такое исключение уже
	 * есть в очереди.
	 */
	private BlockingQueue<SurveyException> mQueue;

	public ToastQueue(Context context){
		// new Handler() binds to the Looper of the constructing thread, so this queue must be
		// created on a thread that has one, and the toasts are shown there.
		mToastThread = new ToastThread(context, new Handler());
		mQueue = mToastThread.blockingQueue;
		mToastThread.start();
	}
	
	public void post(final SurveyException e) {
		
		Log.d("3", " ToastQueue thread nameStringId=" + Thread.currentThread().getName());
		
		try {
			
			 synchronized (lock) {
				
				// A repeat is dropped only when all three hold: an exception is being shown, it
				// has the same code, and the queue already contains an equal one by
				// SurveyException's equals.
				if (mToastThread.currentException != null
						&& mToastThread.currentException.code == e.code
						&& mToastThread.blockingQueue.contains(e))
					Log.d("3", "Toast didnt post into Queue; size=" + mQueue.size());				 
				else {
					// The no-argument LinkedBlockingQueue is unbounded, so put does not wait in
					// practice.
					mQueue.put(e);
					Log.d("3",
							"Exception #" + e.code
									+ " has been put into the queue, queue size="
									+ mQueue.size());					
				}
			} 

		} catch (InterruptedException interruptedException) {
			interruptedException.printStackTrace();
		}
	}	


	/**
	 * ToastThread <br>
	 * Каким образом Тосты будут отображаться. Начало показа тоста инициализируется при появлении любой ошибки (неважно в каком Тосте)
	 */
	class ToastThread extends Thread {

		private final Context mContext;
		private final String mErrorString;
		private Handler mHandler;
		public final BlockingQueue<SurveyException> blockingQueue; 

		public volatile SurveyException currentException = null;

		ToastThread(Context context, Handler handler) {
			super();
			setDaemon(true);			
			mContext = context;
			mErrorString = mContext.getString(R.string.error_svc);
			mHandler = handler;
			blockingQueue = new LinkedBlockingQueue<SurveyException>();				
		}
	
		@Override
		public void run() {
			while (true) {
				
				try {
					currentException = blockingQueue.take();
					if (currentException != null)
					Log.d("3", "Exception #" + currentException.code + "has been retrieved in ToastThread. Queue size="+mQueue.size());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

					// Copied to a final local because the runnable runs later on the Handler's
					// thread, by which time currentException may already be null.
					final SurveyException shown = currentException;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (shown == null)
								return;

							Toast.makeText(
									mContext,
									mErrorString
											+ " "
											+ shown.code
											+ "\n"
											+ shown
													.getMessage(mContext),
									Toast.LENGTH_SHORT).show();

							Log.d("3",
									"Здесь должен быть тост пост хост мост");
						}
					});

					try {
						// During this pause currentException still marks the shown error for
						// post's duplicate check.
						sleep(2000, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					synchronized (lock) {
						currentException = null;
					}
			}
		}

	}
}
