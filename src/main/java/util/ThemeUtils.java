/*
 * Gathers unrelated static helpers: theme colour resolution, a lightness test and colour layering,
 * argument and state preconditions, Kotlin Result failure handling, an undispatched coroutine
 * start, a blocking wait for a program-id response, and supplier memoization. One shared instance
 * also serves as a FlagReader and a Factory. Checked throwables are rethrown unchecked through
 * sneakyThrow.
 */
package util;

import a6.CompletionSymbols;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import app.db.ProgramIdListener;
import app.db.ProgramIdConnection;
import app.db.ProgramIdResponse;
import app.db.Part;
import app.db.CompositePart;

import d6.Factory;

import h4.Supplier;
import h4.MemoizingSupplier;
import h4.NonSerializableMemoizingSupplier;
import h4.FlagSuppliers;

import kotlin.Result;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import util2.e_2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import m4.FlagReader;

import eventloop.CompletedExceptionally;
import eventloop.IncompleteStateBox;

import app.threadcontext.ScopeCoroutine;

import y5.a0_2;

public class ThemeUtils implements FlagReader, Factory {

    public static e_2 reference;
    public static final ThemeUtils INSTANCE = new ThemeUtils();
    /**
     * Holds one three-element buffer per thread, so isColorLight allocates only on the first call
     * in each thread and threads never share the buffer.
     */
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * resolveTypedValueOrThrow throws when the view's theme lacks attr, and names the view's class
     * in the error.
     */
    public static int getColor(View view, int attr) {
        return resolveColor(view.getContext(), MaterialAttributes.resolveTypedValueOrThrow(view.getContext(), attr, view.getClass().getCanonicalName()));
    }

    // A colour counts as light when its CIE XYZ luminance (Y) exceeds one half
    public static boolean isColorLight(int color) {
        // Zero returns false without any computation. For other colours the alpha channel is
        // ignored.
        if (color != 0) {
            ThreadLocal tempArray = TEMP_ARRAY;
            double[] xyz = (double[]) tempArray.get();
            if (xyz == null) {
                xyz = new double[3];
                tempArray.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            // Each channel is scaled to 0–1 and linearised: values under 0.04045 are divided by
            // 12.92, and others become ((c+0.055)/1.055)^2.4. Example: grey 128 gives 0.502, then
            // about 0.216 linear.
            double redSrgb = red / 255.0;
            double redLinear;
            if (redSrgb < 0.04045) {
                redLinear = redSrgb / 12.92;
            } else {
                redLinear = Math.pow((redSrgb + 0.055) / 1.055, 2.4);
            }
            double greenSrgb = green / 255.0;
            double greenLinear = greenSrgb < 0.04045 ? greenSrgb / 12.92 : Math.pow((greenSrgb + 0.055) / 1.055, 2.4);
            double blueSrgb = blue / 255.0;
            double blueLinear = blueSrgb < 0.04045 ? blueSrgb / 12.92 : Math.pow((blueSrgb + 0.055) / 1.055, 2.4);
            xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0;
            // Only this middle row, luminance Y, is tested. Example: grey 128 gives Y of about
            // 21.6, so 0.216 is not above 0.5 and the colour is dark. White gives 100, so 1.0
            // counts as light.
            xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0;
            xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0;
            if (xyz[1] / 100.0 > 0.5) {
                return true;
            }
        }
        return false;
    }

    public static int resolveColor(Context context, TypedValue typedValue) {
        // A nonzero resource id means the attribute points at a colour resource, loaded through
        // ContextCompat. Otherwise the colour is held inline in data.
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return typedValue.data;
    }

    /**
     * Runs block directly with receiver and coroutine. If it suspends, the suspension marker is
     * returned. Otherwise the result, or a thrown error wrapped as CompletedExceptionally, goes to
     * makeCompletingOnce. If children must finish first, the suspension marker is returned. An
     * exceptional completion rethrows its cause, a boxed incomplete state is unwrapped when its
     * content is non-null, and otherwise the state itself is returned.
     */
    public static final Object startUndispatchedOrReturn(ScopeCoroutine coroutine, Object receiver, Function2 block) {
        try {
            Object result;
            try {
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                result = block.invoke(receiver, coroutine);
            } catch (Throwable error) {
                result = new CompletedExceptionally(error);
            }
            Object outcome = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (result != outcome) {
                Object state = coroutine.makeCompletingOnce(result);
                if (state != CompletionSymbols.COMPLETING_WAITING_CHILDREN) {
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    IncompleteStateBox box;
                    if (state instanceof IncompleteStateBox) {
                        box = (IncompleteStateBox) state;
                    } else {
                        box = null;
                    }
                    if (box != null) {
                        outcome = box.state;
                        if (outcome != null) {
                            return outcome;
                        }
                    }
                    outcome = state;
                }
            }
            return outcome;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a connection and blocks up to 50 seconds for the first response on its queue. An
     * interrupt is reported as event 2009 and treated as no result. Event 3004 is reported either
     * way.
     */
    public static ProgramIdResponse pollResult(Context context, int code, String name, String version, ProgramIdListener listener) {
        ProgramIdConnection connection = new ProgramIdConnection(context, code, name, version, listener);
        ProgramIdResponse result;
        try {
            result = connection.responses.poll(50000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            connection.reportEvent(2009, connection.startTime, e);
            result = null;
        }
        connection.reportEvent(3004, connection.startTime, null);
        if (result != null) {
            // lastResultKind is set only when a result arrived: 3 when its type is 7, otherwise 2.
            ProgramIdListener.lastResultKind = result.type == 7 ? 3 : 2;
        }
        // Never returns null; an empty ProgramIdResponse stands in when nothing arrived.
        return result == null ? new ProgramIdResponse() : result;
    }

    @Override
    public Object readFlag() {
        // Reads the current value from the shared supplier held in FlagSuppliers.flags.
        return FlagSuppliers.flags.get().flagValue();
    }

    /**
     * errorMessage goes through String.valueOf, so a null message becomes the text "null".
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Zero passes; only negative values throw, and with no message.
     */
    public static int requireNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    public static int checkNonNegative(int value, String message) {
        if (value < 0) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    /**
     * Returns reference unchanged, so the check can sit inline in an expression.
     */
    public static Object checkNotNull(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Wraps exception in a Result.Failure, the form that throwOnFailure recognises and rethrows.
     */
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static int getColorOrDefault(Context context, int attr, int defaultColor) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue != null) {
            return resolveColor(context, typedValue);
        }
        return defaultColor;
    }

    /**
     * Scales the overlay's own alpha before compositing it over the background. Example: alpha 255
     * with overlayAlpha 0.5 gives round(127.5) = 128.
     */
    public static int layer(int backgroundColor, int overlayColor, float overlayAlpha) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)), backgroundColor);
    }

    /**
     * Any value other than a Result.Failure returns normally. That wrapper's throwable is rethrown
     * unchecked.
     */
    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps index 0–5 to index+1, so 3 gives 4. Any other index, negative or above 5, gives 1.
     */
    public static int valueForIndex(int index) {
        int[] values = {1, 2, 3, 4, 5, 6};
        for (int position = 0; position < 6; position++) {
            int value = values[position];
            int ordinal = value - 1;
            if (value == 0) {
                throw null;
            }
            if (ordinal == index) {
                return value;
            }
        }
        return 1;
    }

    /**
     * Only first is checked for null. The composite lists first, then second.
     */
    public static Part combine(Part first, Part second) {
        Objects.requireNonNull(first);
        return new CompositePart(Arrays.asList(first, second));
    }

    public static Supplier memoize(Supplier delegate) {
        // An argument that is already a memoizing supplier is returned unwrapped, so wrappers never
        // nest. Serializable delegates get MemoizingSupplier, others NonSerializableMemoizingSupplier.
        if (!(delegate instanceof NonSerializableMemoizingSupplier) && !(delegate instanceof MemoizingSupplier)) {
            return delegate instanceof Serializable ? new MemoizingSupplier(delegate) : new NonSerializableMemoizingSupplier(delegate);
        }
        return delegate;
    }

    @Override
    public Object create() {
        // Each call returns a new instance.
        return new a0_2();
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
