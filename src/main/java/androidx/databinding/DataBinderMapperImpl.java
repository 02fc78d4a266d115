package androidx.databinding;

/** Written by the data-binding compiler in a Gradle build: DataBindingUtil loads it and it hands on to the app's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new in.qlc.fieldsense.DataBinderMapperImpl());
    }
}
