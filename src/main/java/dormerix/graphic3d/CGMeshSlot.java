package dormerix.graphic3d;

// An attachment point in a mesh tree; it renders nothing.
public class CGMeshSlot extends CGMesh {
    public CGMeshSlot() {
        // This is the same type code that a mesh file gives for slots.
        this.m_nMeshType = eType_Slot;
    }
}
