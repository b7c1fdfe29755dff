/* Stand-in for com.mapbox.maps.plugin.annotation.AnnotationManager of the Mapbox Maps SDK (not served): keeps its annotations in a list. */
package com.mapbox.maps.plugin.annotation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class AnnotationManager<T extends Annotation, S extends AnnotationOptions<T>> {
    private final List<T> annotations = new ArrayList<>();

    public T create(S options) {
        T annotation = options.build(UUID.randomUUID().toString());
        annotations.add(annotation);
        return annotation;
    }

    /** Replaces the annotation with the same id; one this manager does not hold is ignored. */
    public void update(T annotation) {
        for (int i = 0; i < annotations.size(); i++) {
            if (annotations.get(i).getId().equals(annotation.getId())) {
                annotations.set(i, annotation);
                return;
            }
        }
    }

    public void deleteAll() {
        annotations.clear();
    }

    public List<T> getAnnotations() {
        return new ArrayList<>(annotations);
    }
}
