/*
 * Registers or unregisters an object on the default EventBus only when its current registration
 * state calls for it, so repeated calls change nothing.
 */
package com.talrofen.vademecum.Utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper
{

    public static void register(Object object)
    {
        if(!EventBus.getDefault().isRegistered(object))
        {
            EventBus.getDefault().register(object);
        }
    }

    public static void unregister(Object object)
    {
        if(EventBus.getDefault().isRegistered(object))
        {
            EventBus.getDefault().unregister(object);
        }
    }
}
