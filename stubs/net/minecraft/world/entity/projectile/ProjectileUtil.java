// Stand-in for Minecraft's ProjectileUtil: the nearest entity box a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        EntityHitResult hit = null;
        for (Entity e : shooter.level().getEntities(shooter, area, filter)) {
            // Uses the bare box; Minecraft first grows each box by the entity's pick radius.
            AABB box = e.getBoundingBox();
            Vec3 at = box.contains(from) ? from : box.clip(from, to).orElse(null);
            if (at == null) continue;
            double d = from.distanceToSqr(at);
            if (d < best) { best = d; hit = new EntityHitResult(e, at); }
        }
        return hit;
    }
    private ProjectileUtil() {}
}
