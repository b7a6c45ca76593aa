/*
 * Inflates every layout resource under several device configurations and collects every failure,
 * so one run reports all broken layouts at once. layouts() lists the names found in the res
 * folders. inflate() turns each name into its R.layout id and inflates it, either directly or
 * through the static inflate of the generated binding class that bindingClass() finds by naming
 * convention. It then checks by reflection that every view field of the binding was filled, except
 * the fields that nullableFields() reads from the binding sources as allowed to be null.
 */
package com.ralsario.android.sales.universal;

import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every layout of res/ inflates in an activity with the app theme, through its view- or data-binding class where it
 * has one (as the screens do), and every view its binding holds is found; a layout without a binding class inflates
 * plainly. Layouts with variants inflate again under qualifiers that choose those variants.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Package prefix; bindingClass() appends the camel-cased layout name and "Binding" to it.
     */
    private static final String BINDINGS = "com.ralsario.android.sales.universal.databinding.";
    /**
     * Relative path, resolved against the process's working directory; when a file is absent
     * there, source() yields an empty string and that class exempts no field.
     */
    private static final File BINDING_SOURCES = new File("src/main/java/com/ralsario/android/sales/universal/databinding");
    private static final Pattern NULLABLE_FIELD = Pattern.compile("@Nullable\\s+(?:(?:public|protected|private|final)\\s+)+[\\w.<>]+\\s+(\\w+)\\s*;");

    @Test
    public void everyLayoutInflatesWithTheViewsItsBindingHolds() throws Exception {
        List<String> failures = new ArrayList<>();
        // The empty entry comes first, so all layouts are checked in the runner's own
        // configuration before any setQualifiers call; each later entry replaces the previous
        // qualifiers.
        for (String qualifiers : new String[] {"", "land", "sw600dp-w600dp-h960dp-large-port", "sw600dp-w960dp-h600dp-large-land",
                "sw720dp-w720dp-h1280dp-xlarge-port", "sw720dp-w1280dp-h720dp-xlarge-land", "ja"}) {
            if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
            // Set before setup() runs onCreate, so theme attributes that the layouts reference
            // resolve during inflation.
            controller.get().setTheme(R.style.Theme_RalsaRio);
            // A fresh activity per configuration, so its resources reflect the qualifiers just
            // set.
            AppCompatActivity activity = controller.setup().get();
            // Qualified passes only revisit names that have a file in some layout-* folder.
            for (String layout : layouts(!qualifiers.isEmpty())) {
                try {
                    inflate(activity, layout);
                } catch (Throwable e) {
                    // Reflective invoke wraps the binding's own exception in
                    // InvocationTargetException; unwrapping it lets the report show the real
                    // failure, with the deepest cause appended when it differs, as "[land] name:
                    // cause <- root".
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    Throwable root = cause;
                    while (root.getCause() != null) root = root.getCause();
                    failures.add("[" + qualifiers + "] " + layout + ": " + cause + (root != cause ? " <- " + root : ""));
                }
            }
        }
        // The message counts and lists every failure, one per line.
        assertTrue(failures.size() + " layouts failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Names of the app's layouts (only those with variants when variants alone are wanted). */
    private static Set<String> layouts(boolean variantsOnly) {
        // A TreeSet sorts the names and folds a name present in several layout folders into one
        // entry.
        Set<String> names = new TreeSet<>();
        for (File folder : new File("src/main/res").listFiles()) {
            // Matches "layout" and qualified folders such as "layout-land"; when only variants are
            // wanted, the plain folder is skipped.
            if (!folder.getName().startsWith("layout") || (variantsOnly && folder.getName().equals("layout"))) continue;
            // Stripping ".xml" leaves the name that R.layout declares as a field.
            for (String file : folder.list()) names.add(file.replace(".xml", ""));
        }
        return names;
    }

    /**
     * Reads the layout's first element to learn whether its root is <merge>, because a merge
     * layout has to be attached to a parent, so attachToRoot is passed as that flag.
     */
    private static void inflate(AppCompatActivity activity, String layout) throws Exception {
        // NoSuchFieldException here, caught by the caller, means a file name that R.layout does
        // not declare.
        int id = R.layout.class.getField(layout).getInt(null);
        XmlResourceParser xml = activity.getResources().getLayout(id);
        // Skips START_DOCUMENT and anything else until the first element, whose name is then the
        // root tag.
        while (xml.next() != XmlPullParser.START_TAG) { }
        boolean merge = xml.getName().equals("merge");
        LayoutInflater inflater = activity.getLayoutInflater();
        // A real parent lets non-merge roots get layout params from it and gives merge layouts a
        // place to put their children.
        ViewGroup parent = new FrameLayout(activity);
        Class<?> bindingClass = bindingClass(layout);
        if (bindingClass == null) {
            View root = inflater.inflate(id, parent, merge);
            // For a merge layout, inflate returns the parent itself, so success is judged by
            // children being added.
            assertTrue(merge ? parent.getChildCount() > 0 : root != null);
            return;
        }
        Object binding;
        try {
            // Most generated bindings expose inflate(inflater, parent, attachToRoot); when that
            // method is absent, the two-argument form is used, as for view bindings of merge
            // layouts.
            binding = bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class).invoke(null, inflater, parent, merge);
        } catch (NoSuchMethodException e) {
            binding = bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class).invoke(null, inflater, parent);
        }
        List<String> missing = new ArrayList<>();
        Set<String> nullable = nullableFields(binding.getClass());
        // Walks from the runtime class (the Impl subclass for data binding) up through the
        // generated class, stopping at ViewDataBinding or Object so library fields are not
        // checked.
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // View fields and nested ViewBinding fields (included layouts) count as bound;
                // other field types are ignored.
                boolean bound = View.class.isAssignableFrom(field.getType()) || ViewBinding.class.isAssignableFrom(field.getType());
                if (!bound || Modifier.isStatic(field.getModifiers()) || nullable.contains(field.getName())) continue;
                field.setAccessible(true);
                // Entries read as "ClassName.field", naming the declaring class in the hierarchy.
                if (field.get(binding) == null) missing.add(c.getSimpleName() + "." + field.getName());
            }
        }
        assertTrue(binding.getClass().getSimpleName() + " did not find " + missing, missing.isEmpty());
    }

    /** The binding class of a layout, null if it has none. */
    private static Class<?> bindingClass(String layout) {
        StringBuilder name = new StringBuilder(BINDINGS);
        // Each underscore-separated part is capitalized, e.g. "block_text_with_label" becomes
        // BINDINGS + "BlockTextWithLabel", then "Binding" is added.
        for (String part : layout.split("_")) name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        try {
            return Class.forName(name + "Binding");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Fields that the binding's sources mark @Nullable (the annotation is not kept at run time) and those that its
     * implementation hands to the base constructor as null (views its layout variant does not have).
     */
    private static Set<String> nullableFields(Class<?> binding) throws Exception {
        Set<String> names = new HashSet<>();
        // For a data binding, impl is the Impl subclass and base is the generated class; for a
        // view binding the superclass is Object, which has no source file, so base is empty.
        String impl = source(binding), base = source(binding.getSuperclass());
        // Both sources are scanned in one pass, so @Nullable fields declared in either count.
        for (Matcher matcher = NULLABLE_FIELD.matcher(impl + base); matcher.find(); ) names.add(matcher.group(1));
        // Captures the Impl constructor's super(...) arguments after bindingComponent, root and
        // the field count; these map one to one onto the view fields of the base class.
        Matcher args = Pattern.compile("super\\(bindingComponent, root, \\d+\\s*,([^;]*)\\);").matcher(impl);
        Matcher params = Pattern.compile("int _localFieldCount,([^)]*)\\)").matcher(base);
        // Without both matches, as for view bindings, only the @Nullable names apply.
        if (!args.find() || !params.find()) return names;
        // Pairs arguments and parameters by position, e.g. args "(TextView) bindings[1], null" and
        // params "TextView label, ImageView icon" add "icon".
        String[] arg = args.group(1).split(","), param = params.group(1).split(",");
        for (int i = 0; i < arg.length && i < param.length; i++) {
            // endsWith("null") also catches cast forms such as "(ImageView) null"; the regex
            // strips everything up to the last whitespace, leaving the parameter name.
            if (arg[i].trim().endsWith("null")) names.add(param[i].trim().replaceAll(".*\\s", ""));
        }
        return names;
    }

    /**
     * Looks the file up by simple name in the binding source folder; an absent file gives "",
     * which matches nothing.
     */
    private static String source(Class<?> c) throws Exception {
        File file = new File(BINDING_SOURCES, c.getSimpleName() + ".java");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }
}
