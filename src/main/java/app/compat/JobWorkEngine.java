/*
 * Adapts a platform job to the job service. Starting a job stores its parameters and starts the
 * service's processor. Stopping cancels the running processor, marks the service as stopped and
 * clears the parameters. `dequeueWork` pulls items one at a time from the stored parameters for
 * the processor. Access to `params` is serialised by `lock`, because the processor thread reads it
 * while job callbacks arrive on another thread.
 */
package app.compat;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

public final class JobWorkEngine extends JobServiceEngine
{
    public final JobIntentService service;
    public final Object lock = new Object();
    public JobParameters params;

    public JobWorkEngine( JobIntentService jobIntentService )
    {
        super( jobIntentService );
        service = jobIntentService;
    }

    @Override
    public final boolean onStartJob( JobParameters jobParameters )
    {
        // Stored before the processor starts, so its first `dequeueWork` call already sees the
        // job.
        params = jobParameters;
        service.ensureProcessorRunningLocked( false );
        // True tells the scheduler that the job keeps running after this callback returns, until
        // work runs out or it is stopped.
        return true;
    }

    @Override
    public final boolean onStopJob( JobParameters jobParameters ) {
        AsyncTask asyncTask = service.mCurProcessor;

        if (asyncTask != null)
        {
            // The current item is interrupted only if the service has asked for that.
            asyncTask.cancel( service.mInterruptIfStopped );
        }

        service.mStopped = true;
        // The service's answer is returned to the scheduler as the reschedule decision.
        boolean result = service.onStopCurrentWork();

        // Cleared under the lock so dequeueWork never reads a stopped job; the service decides
        // whether the job is rescheduled.
        synchronized (lock) {
            params = null;
            return result;
        }
    }

    public final WorkItem dequeueWork()
    {
        JobWorkItem jobWorkItem;

        synchronized (lock)
        {
            if (params == null)
            {
                return null;
            }
            // Dequeued under the lock so a concurrent stop cannot null `params` between the check
            // and the call.
            jobWorkItem = params.dequeueWork();
        }

        if (jobWorkItem != null)
        {
            // Sets the service's class loader on the extras, so parcelable extras from the app's
            // own classes can be read when the intent is handled.
            jobWorkItem.getIntent().setExtrasClassLoader( service.getClassLoader() );
            return new WorkItem( this, jobWorkItem );
        }

        return null;
    }
}
