// Stand-in for the standard library's synchronized lazy value, a class private to kotlin: getValue()
// runs initializer once, while _value still holds UninitializedValue.INSTANCE.
package lazy;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazyImpl implements Lazy<Object> {
    public Function0<Object> initializer;
    public Object _value;

    @Override
    public synchronized Object getValue() {
        if (_value == UninitializedValue.INSTANCE) {
            _value = initializer.invoke();
        }
        return _value;
    }

    @Override
    public synchronized boolean isInitialized() {
        return _value != UninitializedValue.INSTANCE;
    }
}
