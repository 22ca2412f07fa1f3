/*
 * STAND-IN: the ColorPicker add-on is served by no registry reachable here. This small
 * replacement, written from its callers, lets the user pick one of the preset colours; its value
 * is the chosen preset's hex colour. Only the members the app calls exist.
 */
package org.vaadin.addons.tatu;

import com.vaadin.flow.component.AbstractCompositeField;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.renderer.ComponentRenderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColorPicker extends AbstractCompositeField<Select<String>, ColorPicker, String> {
    private final Map<String, String> captions = new LinkedHashMap<>();

    public ColorPicker() {
        super(null);
        getContent().setItemLabelGenerator(color -> captions.getOrDefault(color, color));
        getContent().setRenderer(new ComponentRenderer<>(color -> {
            Span swatch = new Span();
            swatch.getStyle().set("display", "inline-block").set("width", "1em").set("height", "1em")
                    .set("margin-right", "0.5em").set("vertical-align", "middle").set("background", color);
            return new Span(swatch, new Span(captions.getOrDefault(color, color)));
        }));
        getContent().addValueChangeListener(e -> setModelValue(e.getValue(), e.isFromClient()));
    }

    public void setLabel(String label) {
        getContent().setLabel(label);
    }

    public void setPresets(List<ColorPreset> presets) {
        captions.clear();
        presets.forEach(preset -> captions.put(preset.color(), preset.caption()));
        getContent().setItems(captions.keySet());
    }

    @Override
    protected void setPresentationValue(String color) {
        getContent().setValue(color);
    }

    public record ColorPreset(String color, String caption) {
    }
}
