/*
 * Gives the app one shared pool of four threads for background tasks, reached through a lazily
 * created singleton.
 */
package com.torvetra.settings.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* 异步线程执行任务队列管理类
 * 
 */
public class SettingsExectorManger
{
    /**
     * Static, so every caller shares the same four threads; extra tasks queue until a thread frees
     * up.
     */
    private static final ExecutorService  exector = Executors.newFixedThreadPool(4, new ExecutorThreadFactory());
    
    /**
     * The holder class loads only on the first getInstance() call, which creates the instance
     * lazily without locking.
     */
    private static final class SingleFactory
    {
        private static final SettingsExectorManger instance = new SettingsExectorManger();
    }
    
    public static SettingsExectorManger getInstance()
    {
        return SingleFactory.instance;
    }
    
    public  void addTask(Runnable task)
    {
        exector.execute(task);
    }
}
