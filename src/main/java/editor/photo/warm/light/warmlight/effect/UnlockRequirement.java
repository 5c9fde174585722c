/*
 * Conditions that can gate an effect; Effect defaults to none.
 */
package editor.photo.warm.light.warmlight.effect;

public enum UnlockRequirement {
    CSUnlockRequirementNone,
    CSUnlockRequirementInstagram,
    CSUnlockRequirementEmail
}
