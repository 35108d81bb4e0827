// Stand-in for the class that the data binding build step generates for the app module: the
// merged mapper, starting from the app's own com.galratra.android.DataBinderMapperImpl.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galratra.android.DataBinderMapperImpl());
    }
}
