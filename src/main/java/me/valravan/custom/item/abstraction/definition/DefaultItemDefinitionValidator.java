/*
 * Accepts every ItemDefinition unchanged, since validate has an empty body and never throws.
 */
package me.valravan.custom.item.abstraction.definition;

public class DefaultItemDefinitionValidator implements ItemDefinitionValidator {
    @Override
    public void validate(ItemDefinition definition) {
    }
}
