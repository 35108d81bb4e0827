// Stand-in for the class that the data binding build step generates for the app module: the
// merged mapper, starting from the app's own com.galratra.android.DataBinderMapperImpl (found by
// name, so that the runtime works while that mapper is outside the build).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName("com.galratra.android.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // The app's mapper is not built: no layout of the app has a binding yet.
        }
    }
}
