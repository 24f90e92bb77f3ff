/*
 * Stand-in for Integration Server's ServiceThread: runs one service invocation on its own thread, as the
 * calling thread's caller; getIData() waits for it and gives the output pipeline or the service's error.
 */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;

public class ServiceThread extends ServerThread {

    private final Call call;

    ServiceThread(NSName service, IData input) {
        this(new Call(service, input));
    }

    private ServiceThread(Call call) {
        super(call);
        this.call = call;
        setName("ServiceThread " + call.service.getFullName());
        setDaemon(true);
    }

    public IData getIData() throws ServiceException {
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException(e);
        }
        if (call.error instanceof ServiceException) {
            throw (ServiceException) call.error;
        }
        if (call.error != null) {
            throw new ServiceException(call.error);
        }
        return call.output;
    }

    private static final class Call implements Runnable {
        final NSName service;
        final IData input;
        volatile IData output;
        volatile Throwable error;

        Call(NSName service, IData input) {
            this.service = service;
            this.input = input;
        }

        @Override
        public void run() {
            try {
                output = Service.doInvoke(service, input);
            } catch (Throwable t) {
                error = t;
            }
        }
    }
}
