// View binding of fragment_cpu_info.xml, written the way the view binder compiler writes it.
package app.cpuinfo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import com.ralrario.cpumonitor.R;
import com.ralrario.cpumonitor.views.StackedProgressBar;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds the views of the CPU screen layout, found once by id, so callers read fields instead of
 * searching the view tree.
 */
public final class FragmentCpuInfoBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LayoutCoreListBinding coreList;

  @NonNull
  public final TextView cpuCores;

  @NonNull
  public final TextView cpuHardware;

  @NonNull
  public final TextView percentage;

  @NonNull
  public final StackedProgressBar progress;

  @NonNull
  public final TextView temperature;

  /**
   * Private: instances come only from bind, which has checked every required view first.
   */
  private FragmentCpuInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull LayoutCoreListBinding coreList, @NonNull TextView cpuCores,
      @NonNull TextView cpuHardware, @NonNull TextView percentage,
      @NonNull StackedProgressBar progress, @NonNull TextView temperature) {
    this.rootView = rootView;
    this.coreList = coreList;
    this.cpuCores = cpuCores;
    this.cpuHardware = cpuHardware;
    this.percentage = percentage;
    this.progress = progress;
    this.temperature = temperature;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and adds the root to parent itself when asked; with
   * attachToParent true, parent must not be null.
   */
  @NonNull
  public static FragmentCpuInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cpu_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in order under rootView and throws on the first one absent;
   * rootView must be a NestedScrollView, or the cast below fails.
   */
  @NonNull
  public static FragmentCpuInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the id currently being looked up, so a break out of this block reports exactly
    // which view was missing.
    missingId: {
      id = R.id.core_list;
      View coreList = rootView.findViewById(id);
      if (coreList == null) {
        break missingId;
      }
      // The included core list is bound through its own binding, which throws if its recycler view
      // is missing.
      LayoutCoreListBinding binding_coreList = LayoutCoreListBinding.bind(coreList);

      id = R.id.cpu_cores;
      TextView cpuCores = rootView.findViewById(id);
      if (cpuCores == null) {
        break missingId;
      }

      id = R.id.cpu_hardware;
      TextView cpuHardware = rootView.findViewById(id);
      if (cpuHardware == null) {
        break missingId;
      }

      id = R.id.percentage;
      TextView percentage = rootView.findViewById(id);
      if (percentage == null) {
        break missingId;
      }

      id = R.id.progress;
      StackedProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.temperature;
      TextView temperature = rootView.findViewById(id);
      if (temperature == null) {
        break missingId;
      }

      // Reached only when all six lookups have succeeded.
      return new FragmentCpuInfoBinding((NestedScrollView) rootView, binding_coreList, cpuCores,
          cpuHardware, percentage, progress, temperature);
    }
    // getResourceName turns the numeric id into a readable name, in the form package:id/entry, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
