/*
 * Sends a list of boxes, each held as six min/max coordinates, over the network, along with its
 * identifier, a stream codec and a type object that binds the two. BOX_CODEC handles one box, and
 * CODEC wraps it for the boxes list, so a payload is rebuilt through the record's canonical
 * constructor.
 */
package braledor.lagcomp;

import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ReflectionHitboxPayload(List<ReflectionBox> boxes) implements class_8710 {
    public static final class_8710.class_9154<ReflectionHitboxPayload> ID = new class_8710.class_9154<>(LagComp.id("reflection_hitboxes"));
    /**
     * Coordinates are written and read in this fixed order, all minima then all maxima, and passed
     * to the constructor in that same order, so reordering any pair would swap fields on decode.
     */
    private static final class_9139<class_9129, ReflectionBox> BOX_CODEC = class_9139.method_58025(
        class_9135.field_48553, ReflectionBox::minX,
        class_9135.field_48553, ReflectionBox::minY,
        class_9135.field_48553, ReflectionBox::minZ,
        class_9135.field_48553, ReflectionBox::maxX,
        class_9135.field_48553, ReflectionBox::maxY,
        class_9135.field_48553, ReflectionBox::maxZ,
        ReflectionBox::new
    );
    public static final class_9139<class_9129, ReflectionHitboxPayload> CODEC = class_9139.method_56434(
        BOX_CODEC.method_56433(class_9135.method_58000(32)),
        ReflectionHitboxPayload::boxes,
        ReflectionHitboxPayload::new
    );
    public static final class_8710.class_9155<class_9129, ReflectionHitboxPayload> TYPE = new class_8710.class_9155<>(ID, CODEC);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public record ReflectionBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }
}
