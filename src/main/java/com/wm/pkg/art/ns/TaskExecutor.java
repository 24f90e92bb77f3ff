package com.wm.pkg.art.ns;

import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServerThread;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * The class implements a task executor 
 * used to execute {@link Future}
 * tasks in a multithreaded environment.
 * 
 *
 */
public class TaskExecutor {

	/* 
	 * A deque of tasks to be submitted for execution.
	 */
	private BlockingDeque<FutureTask< ?> > pendingTasks = 
		new LinkedBlockingDeque<FutureTask<?>>();
	
	/*
	 * A thread safe map of futures mapped to task names.  
	 */
	private ConcurrentHashMap<String, Future<?> > futuresMap = 
		new ConcurrentHashMap<String, Future<?>>(); 
	
		
	/* thread pool executor instance **/
	private ThreadPoolExecutor pool = null;
	
	/*
	 * Lock for sync of starting and stopping the task runner.
	 */
	private final ReentrantLock lock = new ReentrantLock();

	/*
	 * Flag to indicate if the threadpool is started.
	 */
	private volatile boolean started = false;

	/*
	 * Lock for sync of blocking calls from init().
	 */
	private final ReentrantLock initLock = new ReentrantLock();

	/*
	 * Condition to signal start of the threadpool. 
	 */
	private Condition start = initLock.newCondition();

	/*
	 * Thread that runs the executor.
	 */
	private Thread taskRunner = null;
	
	/*
	 * Min worker threads
	 */
	int minWorkerThreads = 1;
	
	/*
	 * Max worker threads
	 */
	int maxWorkerThreads = 1;

	String threadName = "ART Worker Thread";
	
	
	/**
	 * 
	 * Create a new instance of the task
	 * executor.
	 * 
	 */
	public TaskExecutor() {
 		
	}

 	
	/**
	 * Create a new instance of the task
	 * executor. If there are tasks that 
	 * need to be forced into same queue or
	 * thread-local, the pool executor can
	 * be extended.
	 * 
	 * @param minWorkers The minimum number of worker threads.
	 * @param maxWorkers The maximum number of worker threads.
	 * 
	 */
	public TaskExecutor(int minWorkers, int maxWorkers) {
 		
		// Passed as core and maximum pool size; invalid values fail only when the pool is created
		// at first submit.
		minWorkerThreads = minWorkers;
		maxWorkerThreads = maxWorkers;
	}
 	
 	void setThreadName(String threadName) {
 		this.threadName = threadName;
 	}
 	
	/**
	 * Submit the task to this executor.
	 * 
	 * @param guid The name used to identify this task.
	 * @param task The task that needs to be executed.
	 * 
	 */
	public void submit(String guid, FutureTask<ARTNSNode> task) {
		// During server shutdown a submitted task is dropped without being queued or mapped.
		if(!Server.isShuttingDown()) {
			// cache task for execution
			lock.lock();
			try {
				// The add is made under the same lock as the runner's empty check and shutdown.
				// Either the runner sees this task, or it has already cleared started and the
				// check below starts a new runner.
				this.pendingTasks.addLast(task);
			} finally {
				lock.unlock();
			}
			
			// add to map for cancellation
			this.futuresMap.put(guid, task);
			
			if(!started){
				startTaskRunner();
			}
		}
	}
	
	/**
	 * Starts this task executor. 
	 */
	private void startTaskRunner() {

		lock.lock();

		try {
			/*
			 * Prevent multiple threads from calling init 
			 */
			if (!started) {
					init();			
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Cancel the task submitted earlier.
	 * 
	 * @param guid The name associated with the task.
	 */
	public void cancel(String guid) {
		
		Future<?> fut = this.futuresMap.get(guid);

		if(fut != null) {
			// An unknown guid is ignored. A cancelled entry stays in the map until purge removes
			// it.
			fut.cancel(true);
		}
	}
	
	/**
	 * Checks if this executor is running.
	 * @return True if running, otherwise false.
	 */
	public boolean isRunning() {
		return taskRunner != null ? taskRunner.isAlive() : false;
	}
	
	/**
	 * Checks if this executor has completed 
	 * execution.
	 * @return True if completed, otherwise false.
	 */
	public boolean isCompleted()  {
		// Tasks already handed to the pool count only through futuresMap.
		return this.futuresMap.isEmpty() &&  this.pendingTasks.isEmpty();
	}
	
	
	/**
	 * Initialize and start a new threadpool executor.  Upon
	 * completion of this method, the executor should be up and
	 * ready for task submission.
	 */
	private void init() {

		initLock.lock();
		try {

			initThreadPool();

			Runnable runner = new TaskRunner(pool);

			taskRunner = new ServerThread(runner);
			taskRunner.setDaemon(true);
			taskRunner.start();

			/*
			 * Wait until the threadpool starts.
			 */
			while (!started) {
				try {
					start.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

		} finally {

			initLock.unlock();

		}

	}
	
	
	/**
	 * Creates the worker thread pool.
	 */
	private void initThreadPool() {
		
		pool =
			new TaskRunnerThreadPool(minWorkerThreads, maxWorkerThreads,
				120L, TimeUnit.SECONDS, new TaskQueue(), new ServerThreadFactory());
	}
	
	
	/**
	 * Inner class used by the executor to
	 * create daemon server threads.
	 * 
	 *
	 */
	private class ServerThreadFactory implements ThreadFactory {
	
		public Thread newThread(Runnable r) {
			ServerThread t = new ServerThread(r);
			t.setName(threadName);
			t.setDaemon(true);
			return t;
		}
	}
	
	/**
	 * Overrides the {@link ThreadPoolExecutor}
	 * 
	 *
	 */
	private class TaskRunnerThreadPool extends ThreadPoolExecutor{
		
		public TaskRunnerThreadPool(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					threadFactory);
		}


		protected void afterExecute(Runnable r, Throwable t) {
			try {
				// super.afterExecute runs even if the hook throws.
				afterTaskExecute(r, t);
            } finally {
            	super.afterExecute(r, t);
            }
		}
	}
	
	/**
	 * Invoked when the task completes.
	 *  
	 * @param r
	 * @param t In the event of an error,
	 * t will not be null.
	 */
	protected  void afterTaskExecute(Runnable r, Throwable t) {

	}

	
	/**
	 * Invoked when all submitted tasks are completed.
	 */
	protected  void afterAllTasksExecuted() {

	}
	
	
	/**
	 * Takes the pending tasks and hands them to the thread pool.
	 * 
	 */
	private class TaskRunner implements Runnable {
		
		private final ThreadPoolExecutor executor; 
	
		TaskRunner(ThreadPoolExecutor threadPool) {
			this.executor = threadPool;
		}
		
		/**
		 * This will run for duration of the thread pool. The execution will terminate
		 * when the thread pool is shutdown. 
		 */
		public void run() {
			
			FutureTask<?> task = null;
			  
			signalStarted();
			
			while (true) {
				 
				try {
					
					/*
					 * submit the available tasks; each poll blocks for up to 60 sec
					 */
					while ((task = pendingTasks.pollFirst(60, TimeUnit.SECONDS)) != null) {
						submitForExecution(task);
					}
				} catch (InterruptedException e) {
					// The interrupt flag is restored, so the next pollFirst throws at once and the
					// loop goes on to purge and the shutdown check.
					Thread.currentThread().interrupt();
				}
	
				/*
				 * Remove completed tasks.
				 */
				purge();
	
				// This may run again on later passes while the server is neither running nor
				// shutting down.
				if (allTasksCompleted()) {
					
					try{
						afterAllTasksExecuted();
					}catch(Exception e){
						ErrorManager.put(e);
					}
				}
	
				lock.lock();
	
				try {	
					/*
					 * Shutdown if the server is shutting down or
					 * there are no tasks to be executed.
					 */
					if (Server.isShuttingDown() || (Server.isRunning() && pendingTasks.isEmpty() && futuresMap.isEmpty())) {
						pool.shutdownNow();
						// started is cleared under the lock, so a later submit sees false and
						// starts a new runner with a new pool.
						started = false;
						break;
					}
				
				} finally {
					lock.unlock();
				}
			}
		}
	
		private boolean allTasksCompleted() {
	        return isCompleted();
		}
		
		private void signalStarted() {
			
			initLock.lock();
			try {
				
				start.signal(); 
				started = true;
			} finally {
				initLock.unlock();
			}
		}
	 
		private void purge() {
			 
			/*
			 * Cancel all pending tasks if the server is shutting down.
			 */
			if(Server.isShuttingDown()) {
				Iterator<Future<?>> it = futuresMap.values().iterator();
				while(it.hasNext()) {
					it.next().cancel(true);
				}
				futuresMap.clear();
			}
			
			Iterator<Map.Entry<String, Future<?>>> it =
				futuresMap.entrySet().iterator();
			
			Map.Entry<String, Future<?>> entry = null;
			Future<?> future = null;
			
			while(it.hasNext()) {
				entry = it.next();
				future = entry.getValue();
				
				if(future.isDone() || future.isCancelled()) {
					futuresMap.remove(entry.getKey());
				}
			}
			
			// Removes cancelled futures still waiting in the pool's queue.
			pool.purge();
		}
		
		private void submitForExecution(FutureTask<?> task) {
			
			try {
				executor.execute(task);
			} catch(RejectedExecutionException rejectedExEx) {
				
				/*
				 * The pool did not accept the task; put it back
				 * at the head of the pending tasks.
				 */
				ARTJLog.logDebugPlus(1432, 114, new String[] {rejectedExEx.getLocalizedMessage()});
				// A rejected task goes back to the head, so it is retried before later tasks.
				pendingTasks.addFirst(task);
			}
		}
	}
	
	/**
	 * Refuses tasks while the pool can still grow, so that
	 * new threads are created before tasks are queued.
	 */
	private class TaskQueue extends LinkedBlockingQueue<Runnable> {
		
		private static final long serialVersionUID = 1L;
		
		public boolean offer(Runnable o) {
			
		   // Returning false while the pool is below its maximum makes ThreadPoolExecutor add a
		   // thread instead of queuing. At the maximum, tasks queue without a bound.
		   if (pool.getPoolSize() < pool.getMaximumPoolSize())
			   return false;
		   
			return super.offer(o);
		}

	}
}
