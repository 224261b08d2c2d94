// Stand-in for Minecraft's ModelPart: a posed part with cubes and children; rendering writes each
// visible cube's six faces into the vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot, xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true, skipDraw;
    /**
     * Each cube is a float array rather than one of Minecraft's Cube objects with built polygons.
     */
    private final List<float[]> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose storePose() { return PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot); }
    public PartPose getInitialPose() { return initialPose; }
    public void setInitialPose(PartPose pose) { initialPose = pose; }
    public void resetPose() { loadPose(initialPose); }
    public boolean hasChild(String name) { return children.containsKey(name); }
    public boolean isEmpty() { return cubes.isEmpty(); }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = yScale = zScale = 1;
    }

    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** This part and every part below it. */
    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    /** The part named so at any depth below this one. */
    public java.util.Optional<ModelPart> find(String name) {
        if (children.containsKey(name)) return java.util.Optional.of(children.get(name));
        for (ModelPart c : children.values()) {
            var found = c.find(name);
            if (found.isPresent()) return found;
        }
        return java.util.Optional.empty();
    }

    public void offsetPos(Vector3f v) { x += v.x; y += v.y; z += v.z; }
    public void offsetRotation(Vector3f v) { xRot += v.x; yRot += v.y; zRot += v.z; }
    public void offsetScale(Vector3f v) { xScale += v.x; yScale += v.y; zScale += v.z; }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) pose.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        render(pose, buffer, light, overlay, -1);
    }

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        pose.pushPose();
        translateAndRotate(pose);
        if (!skipDraw) {
            PoseStack.Pose last = pose.last();
            for (float[] c : cubes) {
                for (int face = 0; face < 6; face++) {
                    for (int corner = 0; corner < 4; corner++) {
                        float cx = (face == 0 || (face >= 2 && (corner & 1) == 0)) ? c[0] : c[3];
                        float cy = (face == 2 || (face != 3 && (corner & 2) == 0)) ? c[1] : c[4];
                        float cz = (face == 4 || (face < 2 && (corner & 1) == 0)) ? c[2] : c[5];
                        // Every vertex gets the cube's single UV and an up-facing normal, unlike
                        // Minecraft, whose cubes carry per-corner UVs and a normal for each face.
                        buffer.addVertex(last, cx / 16f, cy / 16f, cz / 16f).setColor(color).setUv(c[6], c[7])
                                .setOverlay(overlay).setLight(light).setNormal(last, 0, 1, 0);
                    }
                }
            }
        }
        for (ModelPart child : children.values()) child.render(pose, buffer, light, overlay, color);
        pose.popPose();
    }
}
