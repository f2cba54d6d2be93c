/*
 * Lazily created singleton that wraps stats events in Runnables and hands them to TaskExecutor, so
 * the caller does not run the reporting itself. Each public method ends in reportFlagged or
 * reportTimed.
 */
package com.briromex.base.stats;

import com.briromex.base.concurrent.TaskExecutor;

/**
*     单例模式实现代码，上报工具
*/
public class EventReporter {

	private static EventReporter instance;

	private EventReporter(){};

	public static EventReporter getInstance(){
		if(instance == null){
			// The lock is taken only while instance is still null, and the check is repeated
			// inside it so that racing threads build a single instance.
			synchronized(EventReporter.class){
				if(instance == null)
					instance = new EventReporter();
			}
		}
		return instance;
	}

    /*
        * 统计数据的上报，交由后台任务执行
    */
	public void report(String category , String action , String label){
        reportFlagged(category , action , label , false);
	}

    public void reportFlagged(String category , String action , String label , boolean useFlag){
        // useFlag is not read; the queued task reports with a null value.
        TaskExecutor.execute(new ReportRunnableA(this, category, action, label));
    }

    public void reportTimed(String category , String action , String label , long val , boolean test){
        TaskExecutor.execute(new ReportRunnableB(this, category, action, label, val));
    }

    public void reportWithDuration(String category , String action , String label , long val){
        reportTimed(category , action , label , val , true);
    }

    public void reportDurationOnly(String category , String action , long val){
        // Passes a null label; the value is sent later as its decimal string.
        reportWithDuration(category , action , null , val);
    }
}
