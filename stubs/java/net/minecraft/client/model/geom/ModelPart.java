// Stand-in for Minecraft 1.21.11.
package net.minecraft.client.model.geom;

import java.util.Map;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }
    public boolean hasChild(String name) { return children.containsKey(name); }

    public ModelPart getChild(String name) { return children.get(name); }

    /**
     * Zeroes offsets and rotations; the real part restores its initial pose.
     */
    public void resetPose() {
        x = y = z = xRot = yRot = zRot = 0.0f;
        children.values().forEach(ModelPart::resetPose);
    }
}
