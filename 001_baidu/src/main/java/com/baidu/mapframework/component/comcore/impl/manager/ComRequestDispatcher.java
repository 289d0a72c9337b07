/*
 * Serializes asynchronous component requests per category, while dispatch and invoke go straight
 * to the entity. Each request becomes a PendingRequest in a shared list: the first one of a
 * category is sent at once (state 1) and later ones wait (state 0). The dispatcher passes itself
 * to the entity as the response handler. handleResponse forwards each response on the main thread
 * to the caller's handler, drops the entry and sends the next waiting request of that category;
 * cancelRequest does the same for a cancelled active request. List access goes through
 * synchronized methods.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComProxy;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Purpose: com module message proxy, deal with whole message distribution.
 */
final class ComRequestDispatcher implements ComProxy, ComResponseHandler {

    /**
     * Held weakly, so get() may return null once ComCore is no longer referenced elsewhere;
     * dequeueNext treats that as no entity.
     */
    private WeakReference<ComCore> coreRef;

    private Handler handler;

    /**
     * New entries go to the head. An entry leaves the list on its response, on cancel, on a failed
     * send, or when its entity is gone.
     */
    private LinkedList<PendingRequest> pendingClients;

    /**
     * constructor.
     *
     * @param comCore com core - component model holder.
     */
    public ComRequestDispatcher(ComCore comCore) {
        if (comCore == null) {
            throw new IllegalArgumentException("com core may be null");
        }

        coreRef = new WeakReference<>(comCore);
        ensureQueue();
        ensureHandler();
    }

    private void ensureQueue() {
        if (pendingClients == null) {
            pendingClients = new LinkedList<>();
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Drops posted callbacks, every entry and the core reference. coreRef is null afterwards, so
     * this must be the last call on the instance.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        pendingClients.clear();
        coreRef = null;
    }

    /**
     * Throws IllegalArgumentException for a null request or an empty category.
     */
    public synchronized PendingRequest enqueue(ComRequest req, ComResponseHandler<?> responseHandler, Session session) {
        if (req == null) {
            throw new IllegalArgumentException("the handleRequest may be not null");
        }

        String category = req.getRequestCategory();
        if ((category == null) || (category.equals(""))) {
            throw new IllegalArgumentException("the handleRequest category may be not null");
        }

        PendingRequest client = new PendingRequest(session, req, responseHandler);
        // state 1: handled right away, 0: waits for an earlier request of the same category
        if (!hasPendingCategory(req.getRequestCategory())) {
            client.state = 1;
        } else {
            client.state = 0;
        }

        pendingClients.addFirst(client);

        return client;
    }

    /**
     * Marks one waiting entry of the category active and sends it to the entity found through
     * ComCore. The scan starts at the head, where enqueue adds entries, so among several waiting
     * requests the most recently queued is picked. With no entity the entry is removed and the
     * search repeats, dropping the waiting requests of the category one by one. Returns the
     * entity's session, or null when nothing was waiting.
     */
    private synchronized Session dequeueNext(String category) {
        Session session = null;

        PendingRequest nextClient = null;
        for (PendingRequest client : pendingClients) {
            if (client.request.getRequestCategory().equals(category)) {
                if (client.state == 0) {
                    client.state = 1;
                    nextClient = client;
                    break;
                }
            }
        }

        if (nextClient != null) {
            ComCore core = coreRef.get();
            List<String> comIds = (core == null) ? null : core.getComIdsByCategory(nextClient.request.getRequestCategory());
            ComEntity comEntity = null;
            if (comIds != null && comIds.size() != 0) {
                comEntity = core.getComEntity(comIds.get(0));
            }
            if (comEntity != null) {
                session = comEntity.handleRequest(nextClient.request, this, nextClient.session);
            } else {
                removeClient(nextClient);
                session = dequeueNext(category);
            }
        }

        return session;
    }

    private synchronized boolean hasPendingCategory(String category) {
        boolean has = false;
        for (PendingRequest client : pendingClients) {
            if (client.request.getRequestCategory().equals(category)) {
                has = true;
                break;
            }
        }

        return has;
    }

    /**
     * The loop breaks right after remove, so the for-each iterator never advances over the
     * modified list.
     */
    private synchronized void removeBySession(Session session) {
        for (PendingRequest client : pendingClients) {
            if (client.session.equals(session)) {
                pendingClients.remove(client);
                break;
            }
        }
    }

    private synchronized void removeClient(PendingRequest client) {
        pendingClients.remove(client);
    }

    /**
     * handleRequest asynchronous, support cancel.
     *
     * @param entity          com instance.
     * @param request         handleRequest needed sending to com instance, especially for asynchronous response.
     * @param responseHandler callback for asynchronous response.
     * @param session         session, used to cancel.
     * @return Session of cancel.
     * @throws ComException com exception.
     */
    @Override
    public Session request(ComEntity entity, ComRequest request, ComResponseHandler<?> responseHandler, Session session) throws ComException {
        Session resultSession;
        if (entity == null) {
            resultSession = null;
        } else {
            // A null entity returns null without queuing. A waiting request returns the caller's
            // session at once, and dequeueNext sends it later.
            PendingRequest client = enqueue(request, responseHandler, session);
            if (client.state == 1){
                boolean sent = false;
                try {
                    resultSession = entity.handleRequest(request, this, client.session);
                    sent = true;
                } finally {
                    // If handleRequest throws, the active entry is removed. Otherwise it would
                    // stay in state 1 and every later request of this category would only wait.
                    if (!sent) {
                        removeClient(client);
                    }
                }
            } else {
                resultSession = client.session;
            }
        }

        return resultSession;
    }

    /**
     * dispatch a request to the com instance.
     *
     * @param entity  com instance.
     * @param request handleRequest.
     * @return success if true.
     * @throws ComException com exception.
     */
    @Override
    public boolean dispatch(ComEntity entity, ComRequest request) throws ComException {
        boolean retVal;
        if (entity == null) {
            retVal = false;
        } else {
            // Closes the timing span that ComManagerImpl.dispatch opened under the same label;
            // dispatch bypasses the queue.
            ComPerformanceMonitor.getInstance().addEndTime(entity.getComId(), "ComPrePareDispatch", System.currentTimeMillis());
            retVal = entity.handleDispatch(request);
        }

        return retVal;
    }

    /**
     * invoke, synchronous.
     *
     * @param entity  com instance.
     * @param request handleRequest.
     * @return invoke result.
     * @throws ComException com exception.
     */
    @Override
    public Object invoke(ComEntity entity, ComRequest request) throws ComException {
        // A null entity yields Boolean false rather than null; the call bypasses the queue.
        return (entity == null) ? false : entity.handleInvoke(request);
    }

    /**
     * cancelRequest handleRequest, if "handleRequest" supported.
     *
     * @param session session of handleRequest.
     * @return cancel result.
     */
    @Override
    public boolean cancelRequest(Session session) {
        boolean retVal = false;

        // Returns false when the session is not in the list, as after its response has been
        // handled.
        PendingRequest client = findClientBySession(session);

        if (client == null) {
            return retVal;
        }

        // Only queued requests can be cancelled. The entry is dropped only when the entity is
        // found; cancelling the one with the entity starts the next waiting one of its category.
        String category = client.request.getRequestCategory();
        List<String> comIds = coreRef.get().getComIdsByCategory(category);

        if ((comIds != null) && (comIds.size() > 0)) {
            String id = comIds.get(0);

            ComEntity entity = coreRef.get().getComEntity(id);
            if (entity != null) {
                retVal = entity.handleCancelRequest(session);

                removeClient(client);
                // Only removing an active entry frees the category for the next waiting request.
                if (client.state == 1) {
                    dequeueNext(category);
                }
            }
        }

        return retVal;
    }

    /**
     * Matches each entry with Session.equals and returns the first match from the head, or null.
     */
    private synchronized PendingRequest findClientBySession(Session session) {
        PendingRequest pendingClient = null;

        for (PendingRequest client : pendingClients) {
            if (client.session.equals(session)) {
                pendingClient = client;
                break;
            }
        }

        return pendingClient;
    }

    @Override
    public Object handleResponse(final ComResponse response) {
        // A response without a matching entry is dropped; the return value is always null.
        if (response != null) {
            Session session = response.getSession();
            final PendingRequest client = findClientBySession(session);
            if (client != null) {
                final ComResponseHandler targetHandler = client.responseHandler;
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        targetHandler.handleResponse(response);
                        // The entry is removed after the caller's handler has run, then the next
                        // waiting request of the category is sent; all three steps run on the main
                        // thread.
                        removeClient(client);

                        dequeueNext(client.request.getRequestCategory());
                    }
                });
            }
        }

        return null;
    }

    /**
     * ensureHandler always builds the handler on the main looper, so posting is attempted whenever
     * a handler exists.
     */
    private boolean postToMainThread(Runnable runnable) {
        if (handler != null && (handler.getLooper().equals(Looper.getMainLooper()))) {
            return handler.post(runnable);
        }

        return false;
    }
}
