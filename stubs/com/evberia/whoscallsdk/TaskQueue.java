// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.TaskQueue (proprietary, never published): the work queue
// of WCApiManager's executor.
package com.evberia.whoscallsdk;

import java.util.concurrent.LinkedBlockingQueue;

class TaskQueue<E> extends LinkedBlockingQueue<E> {
}
