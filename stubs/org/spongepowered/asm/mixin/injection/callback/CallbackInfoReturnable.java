// Stand-in for Mixin's CallbackInfoReturnable: the target method's return value, which a handler may
// read or, when cancellable, set (which returns it at once).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
    private R returnValue;
    private boolean cancelled;

    public CallbackInfoReturnable(R returnValue) {
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(R value) {
        returnValue = value;
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
