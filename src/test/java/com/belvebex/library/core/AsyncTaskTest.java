/*
 * Checks the library's AsyncTask and AsyncProgressTask. It covers progress events and results
 * reaching the main thread, one-shot execution, what happens when doInBackground throws or the
 * task is cancelled, priority order in a one-thread pool's queue, and concurrency in the cached
 * pool. Tests record callbacks into events and pump the main looper with MainLooper until a status
 * turns FINISHED. The blocker helper holds an executor's only thread on a latch, so later tasks
 * pile up in its queue until the test releases it.
 */
package com.belvebex.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

	/**
	 * Synchronized because workers and the main thread may both add to it.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/** A progress task as the HTTP layer builds them: start, progress, then success, all with its identity. */
	private class DownloadTask extends AsyncProgressTask {
		Thread worker;

		@Override
		protected String doInBackground(Object... params) {
			worker = Thread.currentThread();
			publishStart(7);
			publishProgress(7, 50, 100);
			publishSuccess(7, "body:" + params[0]);
			return "done";
		}

		@Override
		protected void onPostExecute(String result) {
			// Records the status seen inside onPostExecute. The test expects RUNNING here, so
			// FINISHED is set only after this callback.
			events.add("post " + result + " " + getStatus() + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
		}
	}

	/**
	 * Turns each listener callback into a text event carrying its identity.
	 */
	private class Recorder extends OnProgressListener {
		@Override
		public void onStart(int identity) {
			events.add("start " + identity);
		}

		@Override
		public void onProgress(int identity, long current, long count) {
			events.add("progress " + identity + " " + current + "/" + count);
		}

		@Override
		public void onSuccess(int identity, String content) {
			events.add("success " + identity + " " + content);
		}

		@Override
		public void onFailure(int identity, Throwable error) {
			events.add("failure " + identity);
		}
	}

	@Test
	public void progressTaskDeliversItsEventsAndResultOnTheMainThread() {
		DownloadTask task = new DownloadTask();
		task.setOnProgressListener(new Recorder());
		task.execute("x");
		// Results travel through the main looper, so it is pumped until the task finishes.
		MainLooper.runUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);

		// The published events arrive in order and before onPostExecute, and the worker is not the
		// main thread.
		assertEquals(List.of("start 7", "progress 7 50/100", "success 7 body:x", "post done RUNNING main=true"), events);
		assertNotSame(Looper.getMainLooper().getThread(), task.worker);
		// Executing the same instance a second time must throw IllegalStateException.
		try {
			task.execute("again");
			fail("a task runs only once");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void aTaskThatThrowsDeliversNoResultAndTheExecutorRunsOn() {
		Executor executor = TaskExecutors.newSingleThreadExecutor();
		AsyncTask<Void, Void, String> failing = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				throw new IllegalStateException("boom");
			}

			@Override
			protected void onPostExecute(String result) {
				events.add("post");
			}

			@Override
			protected void onCancelled(String result) {
				events.add("cancelled");
			}
		};
		AsyncTask<Void, Void, String> next = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return "next";
			}

			@Override
			protected void onPostExecute(String result) {
				events.add(result);
			}
		};
		// Both tasks share one thread. The failing task must call neither onPostExecute nor
		// onCancelled and stays RUNNING, yet next still runs after it.
		failing.executeOnExecutor(executor);
		next.executeOnExecutor(executor);
		MainLooper.runUntil(() -> next.getStatus() == AsyncTask.Status.FINISHED);
		// The extra 50 ms give any late callback from the failing task time to appear before
		// events is checked.
		MainLooper.runFor(50);

		assertEquals(List.of("next"), events);
		assertEquals(AsyncTask.Status.RUNNING, failing.getStatus());
	}

	@Test
	public void aCancelledTaskDeliversNoResultNorLaterProgress() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch cancelled = new CountDownLatch(1);
		AsyncProgressTask running = new AsyncProgressTask() {
			@Override
			protected String doInBackground(Object... params) {
				started.countDown();
				try {
					cancelled.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// cancel(true) interrupts the worker; it goes on to its end
				}
				// Published after the cancel, so the Recorder must never see it.
				publishProgress(1, 2);
				return "late";
			}

			@Override
			protected void onPostExecute(String result) {
				events.add("post " + result);
			}

			@Override
			protected void onCancelled(String result) {
				events.add("cancelled " + result);
			}
		};
		running.setOnProgressListener(new Recorder());
		running.executeOnExecutor(TaskExecutors.newSingleThreadExecutor());
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// Cancel comes after the worker has started and before it publishes, so the task ends in
		// onCancelled with its late result instead of onPostExecute.
		running.cancel(true);
		cancelled.countDown();
		MainLooper.runUntil(() -> running.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(List.of("cancelled late"), events);

		// cancelled before it starts: onCancelled(null), and doInBackground never runs
		events.clear();
		CountDownLatch release = new CountDownLatch(1);
		Executor executor = TaskExecutors.newSingleThreadExecutor();
		// The blocker holds the only thread, so queued is still waiting when it is cancelled.
		blocker(release).executeOnExecutor(executor);
		AsyncTask<Void, Void, String> queued = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				events.add("ran");
				return "never";
			}

			@Override
			protected void onCancelled(String result) {
				events.add("cancelled " + result);
			}
		};
		queued.executeOnExecutor(executor);
		// cancel(false) before the task starts: doInBackground never runs, so there is no ran
		// event, and onCancelled receives null.
		queued.cancel(false);
		release.countDown();
		MainLooper.runUntil(() -> queued.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(List.of("cancelled null"), events);
	}

	@Test
	public void theQueueHandsOutHigherPrioritiesFirst() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// The blocker holds the single thread while four tasks queue as LOW, HIGH, NORMAL,
		// IMMEDIATE. Once released they must run IMMEDIATE, HIGH, NORMAL, LOW, so the queue orders
		// by getPriority and not by arrival.
		Executor executor = TaskExecutors.newFixedThreadPool(1);
		AsyncTask<Void, Void, String> blocker = blocker(release);
		blocker.executeOnExecutor(executor);
		List<AsyncTask<Void, Void, String>> tasks = new ArrayList<>();
		for (AsyncTask.Priority priority : new AsyncTask.Priority[] { AsyncTask.Priority.LOW, AsyncTask.Priority.HIGH,
				AsyncTask.Priority.NORMAL, AsyncTask.Priority.IMMEDIATE }) {
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				@Override
				public Priority getPriority() {
					return priority;
				}

				@Override
				protected String doInBackground(Void... params) {
					events.add(priority.name());
					return null;
				}
			};
			tasks.add(task);
			task.executeOnExecutor(executor);
		}
		release.countDown();
		MainLooper.runUntil(() -> tasks.stream().allMatch(t -> t.getStatus() == AsyncTask.Status.FINISHED));
		assertEquals(List.of("IMMEDIATE", "HIGH", "NORMAL", "LOW"), events);
		assertSame(AsyncTask.Status.FINISHED, blocker.getStatus());
	}

	@Test
	public void theCachedPoolRunsTasksSideBySide() throws Exception {
		Executor pool = TaskExecutors.newCachedThreadPool();
		CountDownLatch both = new CountDownLatch(2);
		// Each task waits for the other on a count-2 latch. If run one after the other, the first
		// would block for its full 5 seconds, and the 2-second await below would fail.
		for (int i = 0; i < 2; i++) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					both.countDown();
					try {
						both.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
					return null;
				}
			}.executeOnExecutor(pool);
		}
		assertTrue(both.await(2, TimeUnit.SECONDS));
	}

	/**
	 * Returns a task that holds its worker on release for up to 5 seconds, keeping a one-thread
	 * executor busy so later tasks queue behind it.
	 */
	private static AsyncTask<Void, Void, String> blocker(CountDownLatch release) {
		return new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return null;
			}
		};
	}
}
