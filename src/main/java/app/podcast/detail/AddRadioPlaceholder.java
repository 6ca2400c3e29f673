/*
 * Declares an empty abstract class that has no members of its own.
 */
package app.podcast.detail;

public abstract class AddRadioPlaceholder
{
}
