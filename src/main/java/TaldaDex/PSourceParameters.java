package TaldaDex;

/**
 * Parameters of id-pSpecified (OAEP label source): an OCTET STRING holding the label.
 */
class PSourceParameters extends DerElement
{
    public PSourceParameters()
    {
        tag = 4;
    }
}
