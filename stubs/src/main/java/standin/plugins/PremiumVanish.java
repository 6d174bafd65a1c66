package standin.plugins;

/** Stand-in for the PremiumVanish plugin: the same API and verbs as the SuperVanish stand-in, under its own name ({@code premiumvanish ...}). */
public class PremiumVanish extends SuperVanish {
}
