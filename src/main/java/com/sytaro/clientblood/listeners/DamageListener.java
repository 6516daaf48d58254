/*
 * Shows client-side blood particles to nearby players when a player or a configured entity type
 * takes damage. The two event handlers pick viewers from the shared ppbplayers map: each viewer
 * must be online, have blood enabled, pass isInSameWorld and stand within mvdistance of the
 * damaged entity. For each such viewer, playBlood builds one world-event packet at the entity's
 * offset block position and sends it to that viewer alone, repeated multiplier times. Damage from
 * an entity goes through onPlayerDamageByEntity, and other player damage goes through
 * onEntityDamage only when allDamageMode is on.
 */
package com.sytaro.clientblood.listeners;

import com.comphenix.protocol.wrappers.BlockPosition;
import com.sytaro.clientblood.Main;
import com.sytaro.clientblood.PPBPlayer;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DamageListener implements Listener {

    private void playBlood(Player view, Entity ent) {
        String blockName = "";
        // Entries have the form type:block and are split at the first colon, with the type part
        // matched case-insensitively against the entity type name; if several entries match, the
        // last one wins, so "Pig:WOOL" gives WOOL for a pig.
        for (String entry : Main.getMain().getSkyoConfig().materialList) {
            if (StringUtils.substringBefore(entry, ":").equalsIgnoreCase(ent.getType().getName())) {
                blockName = StringUtils.substringAfter(entry, ":");
            }
        }
        final WrapperPlayServerWorldEvent event = new WrapperPlayServerWorldEvent();
        // Each axis is offset on its own clone and then floored to a block coordinate, so an
        // entity at x 10.7 with effectX 0.5 lands in block x 11.
        final BlockPosition bp = new BlockPosition(ent.getLocation().clone().add(Main.getMain().getSkyoConfig().effectX, 0, 0).getBlockX(), ent.getLocation().clone().add(0, Main.getMain().getSkyoConfig().effectY, 0).getBlockY(), ent.getLocation().clone().add(0, 0, Main.getMain().getSkyoConfig().effectZ).getBlockZ());
        event.setLocation(bp);
        // 2001: block break particle effect
        event.setEffectId(2001);
        // With no matching entry the configured defaultBlock is used; Material.valueOf throws
        // IllegalArgumentException if either name is not a Material constant.
        if (blockName != null && !blockName.isEmpty()) {
            event.setData(Material.valueOf(blockName).getId());
        } else {
            event.setData(Material.valueOf(Main.getMain().getSkyoConfig().defaultBlock).getId());
        }
        // The same packet is sent multiplier times, so 3 gives three bursts and 0 sends none; a
        // world mismatch logs once and stops the loop.
        for (int i = 0; i < Main.getMain().getSkyoConfig().multiplier; i++) {
            if (view.getWorld().getName().equalsIgnoreCase(ent.getWorld().getName())) {
                event.sendPacket(view);
            } else {
                Main.getMain().getLogger().info("An error occurred while sending the packet.");
                break;
            }
        }
    }

    /**
     * EntityDamageByEntityEvent is a subclass of EntityDamageEvent, so this handler also receives
     * those events. Melee and other hits by an entity are skipped here because
     * onPlayerDamageByEntity handles them.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            if (!Main.getMain().getSkyoConfig().allDamageMode) {
                return;
            }
            if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK || e instanceof EntityDamageByEntityEvent) {
                return;
            }
            for (PPBPlayer ppb : Main.getMain().ppbplayers.values()) {
                Player viewer = Bukkit.getPlayer(ppb.getUID());


                if (viewer == null || !ppb.isBloodEnabled()) {
                    continue;
                }
                // Checked before distance because Location.distance throws
                // IllegalArgumentException when the two locations are in different worlds.
                if (isInSameWorld(e.getEntity(), viewer)) {
                    if (viewer.getLocation()
                            .distance(e.getEntity().getLocation()) <= Main.getMain().getSkyoConfig().mvdistance) {
                        playBlood(viewer, e.getEntity());
                    }
                }

            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onPlayerDamageByEntity(EntityDamageByEntityEvent e) {
        if (e.getEntity() instanceof Player) {

            for (PPBPlayer ppb : Main.getMain().ppbplayers.values()) {
                Player viewer = Bukkit.getPlayer(ppb.getUID());


                if (viewer == null || !ppb.isBloodEnabled()) {
                    continue;
                }
                if (isInSameWorld(e.getEntity(), viewer)) {
                    if (viewer.getLocation()
                            .distance(e.getEntity().getLocation()) <= Main.getMain().getSkyoConfig().mvdistance) {
                        playBlood(viewer, e.getEntity());
                    }
                }

            }
        }
        // This check is separate from the player branch above; an entity that meets both
        // conditions gets playBlood from each loop.
        if (Main.getMain().getSkyoConfig().bloodEntities.contains(e.getEntity().getType().name().toUpperCase())) {
            for (PPBPlayer ppb : Main.getMain().ppbplayers.values()) {
                Player viewer = Bukkit.getPlayer(ppb.getUID());


                if (viewer == null || !ppb.isBloodEnabled()) {
                    continue;
                }
                if (isInSameWorld(e.getEntity(), viewer)) {
                    if (viewer.getLocation()
                            .distance(e.getEntity().getLocation()) <= Main.getMain().getSkyoConfig().mvdistance) {
                        playBlood(viewer, e.getEntity());
                    }
                }

            }
        }
    }

    /**
     * False when either entity is no longer valid or the two worlds have different names; the
     * boxed Boolean is unboxed by the callers' if.
     */
    private final Boolean isInSameWorld(Entity first, Entity second) {
        boolean canPlay = true;

        if (!first.isValid() || !second.isValid()) {
            canPlay = false;
        }

        if (!first.getWorld().getName().equals(second.getWorld().getName()))
            canPlay = false;

        return canPlay;
    }
}
