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
        // The library modules' mappers, which the app's mapper lists among its dependencies too
        // (added once either way).
        try {
            addMapper((DataBinderMapper) Class.forName("com.welnolor.mobilechat.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // The chat module is not built.
        }
    }
}
