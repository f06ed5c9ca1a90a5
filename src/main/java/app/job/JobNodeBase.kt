/*
 * Base for nodes that a JobController keeps in its state, either as the single state value or
 * linked into a lock-free list. Each node reports itself active and has no list of its own, and
 * dispose detaches it from job. If the state is this node, dispose swaps it for
 * JobHelpers.EMPTY_STATE; if the state holds a node list, it unlinks the node. The lateinit job
 * field must be set before dispose or toString runs.
 */
package app.job

import callback.UnaryCallback
import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal abstract class JobNodeBase : LockFreeLinkedListNode(), CoroutineValue, UnaryCallback, ServiceStarter {
    final override fun isActive(): Boolean = true

    abstract fun onCancelled(cause: Throwable?)

    lateinit var job: JobController

    final override fun nodeList(): NodeCollection? = null

    final override fun dispose() {
        val job = this.job
        while (true) {
            val jobOld = job.currentState()
            // For any other kind of state, the node is unlinked only when that state carries a
            // node list; otherwise dispose just returns.
            if (jobOld !is JobNodeBase) {
                if (jobOld is CoroutineValue && jobOld.nodeList() != null) {
                    // Unlink this node from the list it belongs to
                    while (true) {
                        // Returns once g() yields an o7.o_2 or this node itself; any other value
                        // is cast to LockFreeLinkedListNode.
                        val next = g()
                        if (next is o7.o_2) {
                            return
                        }
                        if (next === this) {
                            return
                        }
                        val node = next as LockFreeLinkedListNode
                        // An o7.o_2 wrapping next is created only when f holds none for that node.
                        var removed = LockFreeLinkedListNode.f.get(node) as o7.o_2?
                        if (removed == null) {
                            removed = o7.o_2(node)
                            LockFreeLinkedListNode.f.lazySet(node, removed)
                        }
                        do {
                            // Succeeds only if this node still holds next; on success node.e()
                            // runs and dispose ends, and if another thread changed the value the
                            // loop rereads g().
                            if (LockFreeLinkedListNode.d.compareAndSet(this, next, removed)) {
                                node.e()
                                return
                            }
                        } while (LockFreeLinkedListNode.d.get(this) === next)
                    }
                }
                return
            }
            // A different node is the single state, so this one is not held there and there is
            // nothing to swap.
            if (jobOld !== this) {
                return
            }
            val jobNew = JobHelpers.EMPTY_STATE
            // A failed compare-and-set means the state changed concurrently, so the loop reads it
            // again.
            if (JobController.stateUpdater.compareAndSet(job, jobOld, jobNew))
                break
            else
                continue
        }
    }

    /**
     * For a subclass named X this gives X@<node hex>[job@<job hex>]; it throws if job has not been
     * set yet.
     */
    final override fun toString(): String =
        "${this::class.java.simpleName}@${JobHelpers.hexAddress(this)}[job@${JobHelpers.hexAddress(job)}]"
}
