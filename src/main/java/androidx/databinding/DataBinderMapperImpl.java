/*
 * Merged mapper seeded in its constructor, so the app's mapper is in place before any lookup.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil uses: this app's mapper, and through its collectDependencies the
 * mappers of the libraries it uses.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ralsario.android.sales.universal.DataBinderMapperImpl());
  }
}
