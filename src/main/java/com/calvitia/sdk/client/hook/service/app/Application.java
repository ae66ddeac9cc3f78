/*
 * Registers two hooks for the app-task object handed to the base: moveToFront goes to
 * MoveToFrontHook, and getTaskInfo goes to the StateListAnimator hook that rewrites task info.
 */
package com.calvitia.sdk.client.hook.service.app;

import com.calvitia.sdk.u406u4c0u4cf.SharedPreferences;

public class Application extends SharedPreferences
{
    public Application(Object appTask) {
        super(appTask);
    }

    @Override
    protected void registerHooks()
    {
      addHook("moveToFront", new com.calvitia.sdk.client.hook.service.app.StateListAnimator.MoveToFrontHook());
      addHook("getTaskInfo", new com.calvitia.sdk.client.hook.service.app.StateListAnimator.Application());

    }
}
