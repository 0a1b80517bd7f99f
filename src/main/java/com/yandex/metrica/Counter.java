/*
 * Singleton client that turns app calls into analytics events and delivers them to an
 * IMetricaService. Each report call wraps its data in an Event and submits an EventTask to a
 * single-thread executor, so deliveries run one at a time in submission order. When connector.c()
 * is false the event is parked in pendingEvents, and sendPendingEvents replays that backlog
 * through ReportTask. Each delivery path may first send a one-off init or session-start event,
 * then schedules a pending native-crash task and afterwards flushes a pending referrer. initialize
 * must succeed before sharedInstance.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Counter
{
  /**
   * Captured in the static block before any Counter exists, so it is the handler that was in place
   * before this class installed its own.
   */
  private static final Thread.UncaughtExceptionHandler defaultCrashHandler;
  /**
   * Static and shared by all tasks: setReferrer sets it, and a task clears it once the referrer
   * has been sent as its own event.
   */
  private static boolean referrerPending;
  private static Counter instance = null;
  private static String referrer = null;
  
  private final ExecutorService executor;
  private final Runnable aliveTask;
  private final Context context;
  
  private Handler handler;
  /**
   * Events held back while connector.c() is false; ReportTask removes each only after sending it.
   */
  private List<Event> pendingEvents;
  /**
   * Together with sessionStartPending, decides whether an init or session-start event precedes the
   * next event for which d.a(eventType) is true.
   */
  private boolean initPending = false;
  private boolean sessionStartPending = false;
  private boolean nativeCrashPending = false;
  private h connector = null;
  private Thread.UncaughtExceptionHandler crashHandler;
  private CounterConfiguration configuration = new CounterConfiguration();
  /**
   * Serialises the check-and-clear of initPending and sessionStartPending across the three task
   * types.
   */
  private Object lock = new Object();

  private Counter(Context ctx)
  {
    // Reports uncaught exceptions, then passes them on to the previous default handler.
    this.crashHandler = new Thread.UncaughtExceptionHandler()
    {
      // Reports only when configuration.f() is true, first calling configuration.d(true) when
      // w.a(context) holds; in every case the exception is then passed to the earlier default
      // handler, so it still runs.
      public void uncaughtException(Thread thread, Throwable exception)
      {
        if (Counter.this.configuration.f())
        {
          if (w.a(Counter.this.context))
          {
            Counter.this.configuration.d(true);
            Counter.this.reportUnhandled(exception);
          }
          else
          {
            Counter.this.reportUnhandled(exception);
          }
        }
        Counter.defaultCrashHandler.uncaughtException(thread, exception);
      }
    };
    this.executor = Executors.newSingleThreadExecutor();
    // Bound to the Looper of the thread that first calls initialize; alive events are posted
    // there.
    this.handler = new Handler();
    // Periodically reports an alive event.
    this.aliveTask = new Runnable()
    {
      public void run()
      {
        if (!com.yandex.metrica.a.a())
        {
          Counter.this.enqueue(new Counter.Event(com.yandex.metrica.d.a.EVENT_TYPE_ALIVE.b(), com.yandex.metrica.d.a.EVENT_TYPE_ACTIVITY_END.a()));
          Counter.this.handler.postDelayed(this, 500 * Counter.this.configuration.c());
        }
      }
    };
    // Priority 4 is Log.INFO.
    Log.println(4, "{Metrica for Apps}:{Log}", "Initializing of Metrica" + ", Release type" + ", Version 1.2" + ", API Level 4" + ", Dated 30.01.2014." + "");
    // The application context is kept instead of the caller's, so the singleton does not hold an
    // Activity.
    this.context = ctx.getApplicationContext();
    this.pendingEvents = new Vector();
    // Installs the reporting handler process-wide as soon as the singleton is built;
    // setReportCrashesEnabled can swap it back.
    Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
    this.connector = new h(this.context);
    this.connector.a(this);
    this.configuration.a(this.context);
    this.configuration.b(this.context);
    if (w.b(ctx))
    {
      // A first launch is recognised by the absence of the stored init marker, which the tasks
      // write as DONE after sending the init event.
      String initEvent = m.a(this.context, "_initpreferences").getString("init_event_pref_key", null);
      boolean firstLaunch = false;
      if (initEvent == null)
        firstLaunch = true;
      this.initPending = firstLaunch;
      // A saved referrer is restored only when none is already pending, so a value set earlier
      // through setReferrer is not overwritten.
      if (!referrerPending)
      {
        String savedReferrer = m.a(this.context, "_referrerpreferences").getString("PREF_KEY_REFERRER", null);
        if (!u.a(savedReferrer))
          setReferrer(savedReferrer);
      }
      // Marks a session start to be sent before the first event that qualifies.
      this.sessionStartPending = true;
      this.nativeCrashPending = NativeCrashesHelper.a();
      // The pending flag survives only if NativeCrashesHelper.a(ctx) returns true after
      // NativeCrashesHelper.a(false) is called.
      if (this.nativeCrashPending)
      {
        NativeCrashesHelper.a(false);
        if (!NativeCrashesHelper.a(ctx))
          this.nativeCrashPending = false;
      }
    }
  }

  static
  {
    Counter.class.getSimpleName();
    referrerPending = false;
    defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  /**
   * All deliveries run on the single executor thread, so callers never wait on the service.
   */
  final void enqueue(Event event)
  {
    this.executor.execute(new EventTask(event));
  }

  /**
   * Static so it works before a Counter exists; the value is sent after the next delivered event
   * and its saved copy removed.
   */
  static final void setReferrer(String value)
  {
    referrerPending = true;
    referrer = value;
  }

  /**
   * Lazily creates the one instance; later calls return it unchanged and ignore their context.
   */
  private static synchronized Counter getInstance(Context context)
  {
    if (instance == null)
      instance = new Counter(context);
    return instance;
  }

  /**
   * Throws IllegalStateException when w.a returns false for the CounterConfiguration class name,
   * or when the MetricaService manifest entry lacks a metrica:api:level equal to
   * getLibraryApiLevel(), so a value of 4 passes. Any failure while reading the metadata, such as
   * a missing service or no meta-data bundle, leaves apiLevelMatches false and ends in the same
   * exception.
   */
  public static synchronized void initialize(Context context)
  {
    boolean apiLevelMatches = false;
    w.a((Object) context, "App Context");
    if (!w.a("com.yandex.metrica.CounterConfiguration"))
      throw new IllegalStateException("\nClass com.yandex.metrica.CounterConfiguration isn't found.\nPerhaps this is due to obfuscation.\nIf you build your application with ProGuard,\nyou need to keep the Metrica for Apps.\nPlease try to use the following lines of code:\n##########################################\n-keep class com.yandex.metrica.** { *; }\n-dontwarn com.yandex.metrica.**\n##########################################");
    try
    {
      ComponentName serviceName = new ComponentName(context, MetricaService.class);
      // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled in.
      Bundle metaData = context.getPackageManager().getServiceInfo(serviceName, 128).metaData;
      if (metaData.containsKey("metrica:api:level") && metaData.getInt("metrica:api:level") == getLibraryApiLevel())
        apiLevelMatches = true;
    }
    catch (Exception ignored)
    {
    }
    if (!apiLevelMatches)
      throw new IllegalStateException("\nPlease check the metrica:api:level attribute.\nIt should be equal to " + getLibraryApiLevel());
    getInstance(context);
  }

  public static Counter sharedInstance()
  {
    // Not synchronized; it only reads the instance that initialize created.
    if (instance == null)
      throw new IllegalStateException("Counter isn't initialized. Use initialize(Context) method to initialize.");
    return instance;
  }

  public void onResumeActivity(Activity activity)
  {
    w.a((Object) activity, "Activity");
    this.connector.e();
    // Starts the alive cycle, which onPauseActivity cancels, so alive events flow only while an
    // activity is resumed.
    this.handler.postDelayed(this.aliveTask, 500 * this.configuration.c());
    String activityName = activity.getClass().getSimpleName();
    enqueue(new Event(activityName, com.yandex.metrica.d.a.EVENT_TYPE_ACTIVITY_START.a()));
    // An extra force-purge event is queued when a.a(activity) is true.
    if (com.yandex.metrica.a.a(activity))
      enqueue(new Event(com.yandex.metrica.d.a.EVENT_TYPE_FORCE_PURGE_BUFFER.b(), com.yandex.metrica.d.a.EVENT_TYPE_FORCE_PURGE_BUFFER.a()));
  }

  public void onPauseActivity(Activity activity)
  {
    w.a((Object) activity, "Activity");
    this.connector.d();
    this.handler.removeCallbacks(this.aliveTask);
    String activityName = activity.getClass().getSimpleName();
    enqueue(new Event(activityName, com.yandex.metrica.d.a.EVENT_TYPE_ACTIVITY_END.a()));
    com.yandex.metrica.a.b(activity);
  }

  public void reportEvent(String eventName)
  {
    w.a((Object) eventName, "Event Name");
    this.connector.e();
    enqueue(new Event(eventName, com.yandex.metrica.d.a.EVENT_TYPE_REGULAR.a()));
  }

  public void reportError(String message, Throwable error)
  {
    w.a((Object) message, "Message");
    w.a(error, "Error");
    String errorText = w.a(null, error);
    this.connector.e();
    // The three-argument Event takes the message first, so errorText becomes the message and the
    // caller's message becomes the event name.
    enqueue(new Event(errorText, message, com.yandex.metrica.d.a.EVENT_TYPE_EXCEPTION_USER.a()));
  }

  public void reportUnhandledException(Throwable exception)
  {
    w.a(exception, "Exception");
    // Unlike the crash handler, which checks configuration.f(), this path is gated by
    // configuration.h().
    if (this.configuration.h())
      reportUnhandled(exception);
  }

  void reportNativeCrash(String crashReport)
  {
    // The crash report becomes the message, and the native-crash type's b() string is the event
    // name.
    enqueue(new Event(crashReport, com.yandex.metrica.d.a.EVENT_TYPE_NATIVE_CRASH.b(), com.yandex.metrica.d.a.EVENT_TYPE_NATIVE_CRASH.a()));
  }

  /**
   * Queued like other events but handled by ExceptionTask, which can also start the service by
   * Intent.
   */
  void reportUnhandled(Throwable exception)
  {
    this.executor.execute(new ExceptionTask(exception));
  }

  void sendPendingEvents()
  {
    // Skipped when the backlog is empty, so no ReportTask is queued for nothing.
    if (!this.pendingEvents.isEmpty())
      this.executor.execute(new ReportTask());
  }

  static void noop()
  {
  }

  public void setSessionTimeout(int sessionTimeOut)
  {
    this.configuration.c(sessionTimeOut);
  }

  public void startNewSessionManually()
  {
    enqueue(new Event(com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY.b(), com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY.a()));
  }

  public void setMaxReportsCount(int maxReportsCount)
  {
    this.configuration.b(maxReportsCount);
  }

  public void setDispatchPeriod(int dispatchPeriodSeconds)
  {
    this.configuration.a(dispatchPeriodSeconds);
  }

  public void setReportsEnabled(boolean enabled)
  {
    this.configuration.b(enabled);
  }

  public void setReportCrashesEnabled(boolean enabled)
  {
    // Swaps the process default handler as well as recording the flag, so the change applies to
    // the next uncaught exception.
    Thread.setDefaultUncaughtExceptionHandler(enabled ? this.crashHandler : defaultCrashHandler);
    this.configuration.a(enabled);
  }

  public void sendEventsBuffer()
  {
    enqueue(new Event(com.yandex.metrica.d.a.EVENT_TYPE_FORCE_PURGE_BUFFER.b(), com.yandex.metrica.d.a.EVENT_TYPE_FORCE_PURGE_BUFFER.a()));
  }

  public void setApiKey(String apiKey)
  {
    this.configuration.a(this.context, apiKey);
  }

  public void setCustomAppVersion(String appVersion)
  {
    this.configuration.c(appVersion);
  }

  public void setLocation(double latitude, double longitude)
  {
    this.configuration.a(latitude, longitude);
  }

  public void setTrackLocationEnabled(boolean enabled)
  {
    this.configuration.c(enabled);
  }

  public static String getLibraryVersion()
  {
    return "1.2";
  }

  public static int getLibraryApiLevel()
  {
    // Must equal the metrica:api:level meta-data value that initialize checks.
    return 4;
  }

  public static boolean isMetricaProcess(Context context)
  {
    return w.a(context);
  }

  /**
   * A queued event: a name, a numeric type, and a message that defaults to an empty string.
   */
  static class Event
  {
    private final int eventType;
    private final String eventName;
    private String message;

    public Event(String eventName, int eventType)
    {
      this.eventName = eventName;
      this.eventType = eventType;
      this.message = "";
    }

    /**
     * Argument order puts the message before the eventName.
     */
    public Event(String message, String eventName, int eventType)
    {
      this(eventName, eventType);
      this.message = message;
    }
  }

  private final class EventTask
    implements Runnable
  {
    private final Counter.Event event;

    public EventTask(Counter.Event event)
    {
      this.event = event;
    }

    /**
     * Runs only when configuration.h() is true. With connector.c() true and a service present, it
     * reloads the configuration when p() or q() is false, sends an init or session-start event
     * when due, hands a pending native crash to the executor, sends this event and then the
     * referrer. With connector.c() false the event joins pendingEvents and connector.a() is
     * called, while a null service leaves the event unsent and unqueued.
     */
    public void run()
    {
      if (Counter.this.configuration.h())
      {
        try
        {
          if (Counter.this.connector.c())
          {
            IMetricaService service = Counter.this.connector.g();
            if (service != null)
            {
              if (!Counter.this.configuration.p())
                Counter.this.configuration.a(Counter.this.context);
              if (!Counter.this.configuration.q())
                Counter.this.configuration.b(Counter.this.context);
              // The flags are read without the lock and read again inside it, so only one task
              // sends the init or session-start event.
              if ((Counter.this.initPending) || (Counter.this.sessionStartPending))
              {
                boolean triggersSessionEvent = com.yandex.metrica.d.a(this.event.eventType);
                if (triggersSessionEvent)
                  synchronized (Counter.this.lock)
                  {
                    // Init takes precedence and clears both flags, so no separate session-start
                    // event follows it.
                    if (Counter.this.initPending)
                    {
                      service.reportEvent(com.yandex.metrica.d.a.EVENT_TYPE_INIT.b(), com.yandex.metrica.d.a.EVENT_TYPE_INIT.a(), "", Counter.this.configuration.r());
                      m.a(Counter.this.context, "_initpreferences").edit().putString("init_event_pref_key", "DONE").commit();
                      Counter.this.initPending = false;
                      Counter.this.sessionStartPending = false;
                    }
                    else if (Counter.this.sessionStartPending)
                    {
                      service.reportEvent(com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY.b(), com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY.a(), "", Counter.this.configuration.r());
                      Counter.this.sessionStartPending = false;
                    }
                  }
              }
              if ((Counter.this.nativeCrashPending) && (Counter.this.configuration.g()))
              {
                // Submitted to the same single-thread executor, so it runs only after this task
                // finishes.
                Counter.this.executor.execute(new NativeCrashesHelper.a(Counter.this.context, Counter.this));
                Counter.this.nativeCrashPending = false;
              }
              service.reportEvent(this.event.eventName, this.event.eventType, this.event.message, Counter.this.configuration.r());
              // The referrer is sent after the event that carried it, and its saved copy is
              // deleted so the constructor will not restore it on the next launch.
              if (Counter.referrerPending)
              {
                service.reportEvent(Counter.referrer, com.yandex.metrica.d.a.EVENT_TYPE_REFERRER.a(), "", Counter.this.configuration.r());
                Counter.referrerPending = false;
                Counter.referrer = null;
                m.a(Counter.this.context, "_referrerpreferences").edit().remove("PREF_KEY_REFERRER").commit();
              }
            }
          }
          else
          {
            Counter.this.pendingEvents.add(this.event);
            Counter.this.connector.a();
          }
        }
        catch (Exception ignored)
        {
          // Any exception leads to connector.a(), as in the not-ready branch, but the event is not
          // added to pendingEvents.
          Counter.this.connector.a();
        }
      }
    }
  }

  private final class ReportTask
    implements Runnable
  {
    private ReportTask()
    {
    }

    public void run()
    {
      IMetricaService service = Counter.this.connector.g();
      try
      {
        // Iterates over a copy, so removing sent events from pendingEvents does not disturb the
        // loop.
        List events = new ArrayList(Counter.this.pendingEvents);
        Iterator iterator = events.iterator();
        while (true)
        {
          boolean hasNext = iterator.hasNext();
          if (!hasNext)
            break;
          Counter.Event event = (Counter.Event)iterator.next();
          if (service != null)
          {
            if (!Counter.this.configuration.p())
              Counter.this.configuration.a(Counter.this.context);
            if (!Counter.this.configuration.q())
              Counter.this.configuration.b(Counter.this.context);
            if ((Counter.this.initPending) || (Counter.this.sessionStartPending))
            {
              boolean triggersSessionEvent = com.yandex.metrica.d.a(event.eventType);
              if (triggersSessionEvent)
                synchronized (Counter.this.lock)
                {
                  if (Counter.this.initPending)
                  {
                    service.reportEvent(com.yandex.metrica.d.a.EVENT_TYPE_INIT.b(), com.yandex.metrica.d.a.EVENT_TYPE_INIT.a(), "", Counter.this.configuration.r());
                    m.a(Counter.this.context, "_initpreferences").edit().putString("init_event_pref_key", "DONE").commit();
                    Counter.this.initPending = false;
                    Counter.this.sessionStartPending = false;
                  }
                  else if (Counter.this.sessionStartPending)
                  {
                    service.reportEvent(com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY.b(), com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY.a(), "", Counter.this.configuration.r());
                    Counter.this.sessionStartPending = false;
                  }
                }
            }
            if ((Counter.this.nativeCrashPending) && (Counter.this.configuration.g()))
            {
              Counter.this.executor.execute(new NativeCrashesHelper.a(Counter.this.context, Counter.this));
              Counter.this.nativeCrashPending = false;
            }
            service.reportEvent(event.eventName, event.eventType, event.message, Counter.this.configuration.r());
            // Removed only after a send succeeds, so events left after an exception, or all of
            // them when the service is null, stay for the next sendPendingEvents.
            Counter.this.pendingEvents.remove(event);
            if (Counter.referrerPending)
            {
              service.reportEvent(Counter.referrer, com.yandex.metrica.d.a.EVENT_TYPE_REFERRER.a(), "", Counter.this.configuration.r());
              Counter.referrerPending = false;
              Counter.referrer = null;
              m.a(Counter.this.context, "_referrerpreferences").edit().remove("PREF_KEY_REFERRER").commit();
            }
          }
        }
      }
      catch (Exception ignored)
      {
        Counter.this.connector.a();
      }
    }
  }

  private final class ExceptionTask implements Runnable {
		private final Throwable throwable;

		public ExceptionTask(Throwable throwable) {
			this.throwable = throwable;
		}

		public void run() {
			String str = w.a(null, this.throwable);
			// With connector.c() true the exception is sent through the service like any event,
			// after connector.d(); failures here are swallowed without calling connector.a().
			if (connector.c()) {
				connector.d();
				IMetricaService service = connector.g();
				if (service != null)
					try {
						Event event = new Counter.Event(str,
								com.yandex.metrica.d.a.EVENT_TYPE_EXCEPTION_UNHANDLED.a());
						if (!configuration.p()) {
							configuration.a(context);
						}
						if (!configuration.q()) {
							configuration.b(context);
						}
						if ((initPending || sessionStartPending)
								&& com.yandex.metrica.d.a(event.eventType))
							synchronized (lock) {
								if (initPending) {
									service.reportEvent(
											com.yandex.metrica.d.a.EVENT_TYPE_INIT
													.b(),
											com.yandex.metrica.d.a.EVENT_TYPE_INIT
													.a(), "",
											configuration.r());
									m
											.a(context, "_initpreferences")
											.edit()
											.putString("init_event_pref_key",
													"DONE").commit();
									initPending = false;
									sessionStartPending = false;
								} else if (sessionStartPending) {
									service.reportEvent(
											com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY
													.b(),
											com.yandex.metrica.d.a.EVENT_TYPE_SESSION_START_MANUALLY
													.a(), "",
											configuration.r());
									sessionStartPending = false;
								}
							}
						if ((nativeCrashPending) && (configuration.g())) {
							executor.execute(new NativeCrashesHelper.a(
									context, Counter.this));
							nativeCrashPending = false;
						}
						service.reportEvent(event.eventName, event.eventType,
								event.message, configuration.r());
						if (referrerPending) {
							service.reportEvent(referrer,
									com.yandex.metrica.d.a.EVENT_TYPE_REFERRER.a(),
									"", configuration.r());
							referrerPending = false;
							referrer = null;
							m
									.a(context, "_referrerpreferences").edit()
									.remove("PREF_KEY_REFERRER").commit();
						}
					} catch (Exception ignored) {
					}
			} else {
				if (!configuration.p())
					configuration.a(context);
				if (!configuration.q())
					configuration.b(context);
				
				// Otherwise the exception goes to a service started by Intent, carrying the event
				// text, its type and configuration.r() as extras.
				Intent intent = r.a(context);
				intent.putExtra("EXTRA_KEY_KEY_START_EVENT", str);
				intent.putExtra("EXTRA_KEY_KEY_START_TYPE",
						com.yandex.metrica.d.a.EVENT_TYPE_EXCEPTION_UNHANDLED.a());
				intent.putExtra("EXTRA_KEY_LIB_CFG", configuration.r());
				
				context.startService(intent);
			}
		}
	}
}
